/*
 * Listener for an AccountInfoTask run from ExchangeActivity: on success it stores the task's
 * result as the activity's user and redraws the balance; a failure leaves both unchanged.
 */
package cn.ralravex.shopping.activity.invite;

import cn.briletia.common.callback.ApiTask;
import cn.ralravex.shopping.task.AccountInfoTask;

class ExchangeUserCallback implements ApiTask.LoadListener {
	final ExchangeActivity activity;
	final AccountInfoTask task;
	ExchangeUserCallback(ExchangeActivity activity, AccountInfoTask task) {
		this.activity = activity;
		this.task = task;
	}

	@Override
	public void onSuccess(ApiTask source, Object result) {
		activity.user = task.getResult();
		activity.showBalance();
	}

	@Override
	public void onFailure(ApiTask source, Object result) {
		
	}
	
}
