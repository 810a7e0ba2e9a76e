package cn.ralravex.shopping.activity.person;

class LoginWithCodeRunnable implements Runnable {
	final LoginActivity.SmsEventHandler listener;

	LoginWithCodeRunnable(LoginActivity.SmsEventHandler listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		// Logs in with the code once the SMS service has accepted it.
		listener.activity.loginWithCode();
	}
}
