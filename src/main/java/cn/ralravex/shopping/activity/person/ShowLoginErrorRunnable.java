package cn.ralravex.shopping.activity.person;

import cn.briletia.common.widget.CustomToast;

class ShowLoginErrorRunnable implements Runnable {
	final LoginActivity.SmsEventHandler listener;
	final String message;
	
	ShowLoginErrorRunnable(LoginActivity.SmsEventHandler listener, String message) {
		this.listener = listener;
		this.message = message;
	}

	@Override
	public void run() {
		// Re-enables the login button before showing the error so the user can try again.
		listener.activity.loginButton.setEnabled(true);
		CustomToast.showText(listener.activity, message).show();
	}
}
