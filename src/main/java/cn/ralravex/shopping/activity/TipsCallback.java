/*
 * Passes a TipsMessageTask result to DisplayBillsFragment. Success stores the tips before
 * updateStatus runs; failure keeps the earlier tips and only redraws the status header from them.
 */
package cn.ralravex.shopping.activity;

import cn.briletia.common.callback.ApiTask;
import cn.ralravex.shopping.task.TipsMessageTask;

class TipsCallback implements ApiTask.LoadListener {
	final DisplayBillsFragment owner;
	final TipsMessageTask task;

	TipsCallback(DisplayBillsFragment owner, TipsMessageTask task) {
		this.owner = owner;
		this.task = task;
	}

	@Override
	public void onSuccess(ApiTask sender, Object userdata) {
		owner.tips = task.getResult();
		owner.updateStatus();
	}

	@Override
	public void onFailure(ApiTask sender, Object userdata) {
		owner.updateStatus();
	}
}
