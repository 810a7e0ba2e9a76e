package cn.ralravex.shopping.activity.person;

class LoginRetryRunnable implements Runnable {
	final LoginActivity.SmsEventHandler listener;

	LoginRetryRunnable(LoginActivity.SmsEventHandler listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		// Retries the code login from the SMS event handler.
		listener.activity.loginWithCode();
	}
}
