/*
 * Receives the BeeCloud Alipay result, maps its result string to a PayResult and posts delivery to
 * the activity's UI thread, where AlipayResultTask passes it to PayController.
 */
package cn.ralravex.shopping.pay.beecloud;

import cn.beecloud.async.BCCallback;
import cn.beecloud.async.BCResult;
import cn.beecloud.entity.BCPayResult;
import cn.briletia.common.util.AppLog;
import cn.ralravex.shopping.pay.PayController.PayResult;

/**
 * the ali pay callback
 * 
 */
class AlipayCallback implements BCCallback {

	final AlipayTask task;
	
	/**
	 * ctor
	 * @param task task owner
	 */
	AlipayCallback(AlipayTask task) {
		this.task = task;
	}
	
	@Override
	public void done(BCResult bcResult) {
    	// Casts without a check, so a result of another type throws ClassCastException.
    	BCPayResult bcPayResult = (BCPayResult) bcResult;
        String result = bcPayResult.getResult();
    	AppLog.log("done=====" + result);

        // "UNKNOWN" counts as a failure; any other string posts nothing, which leaves the
        // controller's 30 s overtime armed.
        if (result.equals("SUCCESS")) {
            postResult(PayResult.SUCCESS);
        } else if (result.equals("CANCEL")) {
        	postResult(PayResult.CANCELED);
        } else if (result.equals("FAIL")) {
            // The text is built only for the log; the callback receives just FAILED.
            String toastMsg = "支付宝  支付失败, 原因: " + bcPayResult.getErrCode() + " # " + bcPayResult.getErrMsg() + " # " + bcPayResult.getDetailInfo();
            AppLog.log("toastMsg=====" + toastMsg);
            postResult(PayResult.FAILED);
        } else if (result.equals("UNKNOWN")) {
        	postResult(PayResult.FAILED);
        }
	}

	/**
	 * post the result to the activity's UI thread
	 * @param result payment result
	 */
	private void postResult(PayResult result) {
		task.activity.runOnUiThread(new AlipayResultTask(this, result));
	}	
}
