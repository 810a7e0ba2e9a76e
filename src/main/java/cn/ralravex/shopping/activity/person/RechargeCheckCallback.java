/*
 * Turns the end of a pay-result check into a call to RechargeActivity.showPayResult: success
 * passes the task's CheckResult, and failure passes null, which the activity treats as unpaid.
 */
package cn.ralravex.shopping.activity.person;

import cn.briletia.common.callback.ApiTask;
import cn.ralravex.shopping.task.InviteCheckTask;

/**
 * 充值订单检查结束的回调
 */
class RechargeCheckCallback implements ApiTask.LoadListener {
	final RechargeActivity activity;
	final InviteCheckTask requestTask;

	RechargeCheckCallback(RechargeActivity activity, InviteCheckTask task) {
		this.activity = activity;
		this.requestTask = task;
	}

	@Override
	public void onSuccess(ApiTask task, Object result) {
		// The result is read from the stored task, not from the result argument.
		activity.showPayResult(requestTask.getCheckResult());
	}

	@Override
	public void onFailure(ApiTask task, Object error) {
		activity.showPayResult(null);
	}
}
