/*
 * Stores the global config fetched by the task on the recharge activity, then has it show the pay
 * types. The config is assigned first, so showPayTypes sees the new value; a failure leaves both
 * untouched.
 */
package cn.ralravex.shopping.activity.person;

import cn.briletia.common.callback.ApiTask;
import cn.ralravex.shopping.task.GlobalConfigTask;

/**
 * 加载配置结束的回调
 */
class GlobalConfigLoadCallback implements ApiTask.LoadListener {
	final RechargeActivity activity;
	final GlobalConfigTask requestTask;

	GlobalConfigLoadCallback(RechargeActivity activity, GlobalConfigTask task) {
		this.activity = activity;
		this.requestTask = task;
	}

	@Override
	public void onSuccess(ApiTask task, Object result) {
		
		activity.globalConfig = requestTask.getResult();
		activity.showPayTypes();
	}

	@Override
	public void onFailure(ApiTask task, Object error) {
	}
}
