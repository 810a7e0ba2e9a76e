/*
 * When run, re-enables the login button of the activity that owns the given SMS event handler.
 */
package cn.ralravex.shopping.activity.person;

class EnableLoginButtonRunnable implements Runnable {
	final LoginActivity.SmsEventHandler smsHandler;

	EnableLoginButtonRunnable(LoginActivity.SmsEventHandler smsHandler) {
		this.smsHandler = smsHandler;
	}

	@Override
	public void run() {
		smsHandler.activity.loginButton.setEnabled(true);
	}
}
