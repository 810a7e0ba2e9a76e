package cn.ralravex.shopping.activity.person;

class EnableLoginButtonRunnable implements Runnable {
	final LoginActivity.SmsEventHandler listener;

	EnableLoginButtonRunnable(LoginActivity.SmsEventHandler listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		// Re-enables the login button; posted back onto the UI thread.
		listener.activity.loginButton.setEnabled(true);
	}
}
