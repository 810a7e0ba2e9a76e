package cn.ralravex.shopping.pay;

/**
 * Receives the outcome of a payment started through a channel (see {@link PayHandler}).
 */
public interface PayCallback {

	/**
	 * Every callback receives the channel it came from, so one callback can serve several
	 * channels.
	 */
	void onSuccess(PayMethod method);

	void onFailed(PayMethod method);

	void onCanceled(PayMethod method);

	/**
	 * No result within 30 s; a real result may still follow.
	 */
	void onOvertime(PayMethod method);

	/**
	 * The wallet app is missing or too old to pay.
	 */
	void onNotInstalled(PayMethod method);
}
