/*
 * Receives the BeeCloud WeChat result, maps it to a PayResult and posts it to the activity's UI
 * thread, where WeixinResultTask hands it to PayController.
 */
package cn.ralravex.shopping.pay.beecloud;

import cn.beecloud.async.BCCallback;
import cn.beecloud.async.BCResult;
import cn.beecloud.entity.BCPayResult;
import cn.briletia.common.util.AppLog;
import cn.ralravex.shopping.pay.PayController.PayResult;

class WeixinCallback implements BCCallback {

	final WeixinTask task;
	
	WeixinCallback(WeixinTask task) {
		this.task = task;
	}

	@Override
	public void done(BCResult bcResult) {
    	
    	BCPayResult bcPayResult = (BCPayResult) bcResult;
        String result = bcPayResult.getResult();

        // Only SUCCESS, CANCEL and FAIL are mapped; any other string posts nothing, so the
        // controller's 30 s overtime stays armed.
        if (result.equals("SUCCESS")) {
            postResult(PayResult.SUCCESS);
        } else if (result.equals("CANCEL")) {
        	postResult(PayResult.CANCELED);
        } else if (result.equals("FAIL")) {
        	postResult(PayResult.FAILED);
            // Built only for the log, after the FAILED result has been posted.
            String toastMsg = "支付失败, 原因: " + bcPayResult.getErrCode() + " # " + bcPayResult.getErrMsg() + " # " + bcPayResult.getDetailInfo();
            AppLog.log("toastMsg=====" + toastMsg);
        }
	}

	private void postResult(PayResult result) {
		task.activity.runOnUiThread(new WeixinResultTask(this, result));
	}

}
