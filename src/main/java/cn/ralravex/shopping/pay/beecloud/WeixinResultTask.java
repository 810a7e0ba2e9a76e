/*
 * Runs on the UI thread and passes the result, with the task's method, to PayController, which
 * cancels the overtime wait and calls the stored callback.
 */
package cn.ralravex.shopping.pay.beecloud;

import cn.ralravex.shopping.pay.PayController;
import cn.ralravex.shopping.pay.PayController.PayResult;

class WeixinResultTask implements Runnable {
	
	final WeixinCallback callback;
	final PayResult result;

	WeixinResultTask(WeixinCallback callback, PayResult result) {
		this.callback = callback;
		this.result = result;
	}
	
	@Override
	public void run() {
		PayController.getInstance(WeixinChannel.getAppContext()).notifyResult(callback.task.method, result);
	}

}
