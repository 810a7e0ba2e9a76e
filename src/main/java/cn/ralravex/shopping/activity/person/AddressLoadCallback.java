/*
 * Stores the address list fetched by the given task on the activity and has it draw them; a
 * failure changes nothing.
 */
package cn.ralravex.shopping.activity.person;

import cn.briletia.common.callback.ApiTask;
import cn.ralravex.shopping.task.AddressListTask;

/**
 * 地址加载结束的回调
 */
class AddressLoadCallback implements ApiTask.LoadListener {
	final AddressActivity activity;
	final AddressListTask requestTask;
	
	AddressLoadCallback(AddressActivity activity, AddressListTask task) {
		this.activity = activity;
		this.requestTask = task;
	}

	@Override
	public void onSuccess(ApiTask task, Object result) {
		// The result comes from the held task, not from the result argument.
		activity.address = requestTask.getResult();
		activity.showAddresses();
	}

	@Override
	public void onFailure(ApiTask task, Object error) {
	}
}
