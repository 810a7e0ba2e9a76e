package cn.ralravex.shopping.activity.person;

/**
 * Holds the SMS handler only to reach its activity.
 */
class LoginWithCodeRunnable implements Runnable {
	final LoginActivity.SmsEventHandler smsHandler;

	LoginWithCodeRunnable(LoginActivity.SmsEventHandler smsHandler) {
		this.smsHandler = smsHandler;
	}

	@Override
	public void run() {
		// Logs in with the code once the SMS service has accepted it.
		smsHandler.activity.loginWithCode();
	}
}
