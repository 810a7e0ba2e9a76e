/*
 * When run, re-enables the login button and then shows the given message as a toast on the login
 * activity.
 */
package cn.ralravex.shopping.activity.person;

import cn.briletia.common.widget.CustomToast;

class ShowLoginErrorRunnable implements Runnable {
	final LoginActivity.SmsEventHandler smsHandler;
	final String message;
	
	ShowLoginErrorRunnable(LoginActivity.SmsEventHandler smsHandler, String message) {
		this.smsHandler = smsHandler;
		this.message = message;
	}

	@Override
	public void run() {
		smsHandler.activity.loginButton.setEnabled(true);
		CustomToast.showText(smsHandler.activity, message).show();
	}
}
