/*
 * Listener for a UserLoadTask run from ExchangeActivity: on success it replaces the activity's
 * user with the reloaded one, redraws the balance and shows a success toast; a failure does
 * nothing.
 */
package cn.ralravex.shopping.activity.invite;

import cn.briletia.common.callback.ApiTask;
import cn.briletia.common.widget.CustomToast;
import cn.ralravex.shopping.task.UserLoadTask;

class WithdrawCallback implements ApiTask.LoadListener {
	final ExchangeActivity activity;
	final UserLoadTask task;
	
	WithdrawCallback(ExchangeActivity activity, UserLoadTask task) {
		this.activity = activity;
		this.task = task;
	}

	@Override
	public void onSuccess(ApiTask source, Object result) {
		activity.user = task.getUser();
		activity.showBalance();
		CustomToast.showText(activity.context, "提现成功").show();
	}

	@Override
	public void onFailure(ApiTask source, Object result) {
		
	}
}
