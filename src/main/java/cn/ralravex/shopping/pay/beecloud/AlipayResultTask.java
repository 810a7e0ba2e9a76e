package cn.ralravex.shopping.pay.beecloud;

import cn.ralravex.shopping.pay.PayController;
import cn.ralravex.shopping.pay.PayController.PayResult;

/**
 * deliver the ali pay result to the pay controller.
 * 
 */
class AlipayResultTask implements Runnable {
	
	final AlipayCallback callback;
	final PayResult result;

	/**
	 * ctor
	 * @param callback callback owner.
	 * @param result pay result.
	 */
	AlipayResultTask(AlipayCallback callback, PayResult result) {
		this.callback = callback;
		this.result = result;
	}
	
	@Override
	public void run() {
		// Goes through the shared controller, so the listener set by the latest beginPay receives
		// it.
		PayController.getInstance(AlipayChannel.getAppContext()).notifyResult(callback.task.method, result);
	}

}
