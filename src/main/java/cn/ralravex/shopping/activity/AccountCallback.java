/*
 * Delivers an InviteTask result to its InviteFragment. On success it copies the invite account and
 * global config into the fragment, then asks it to redraw; a failure changes nothing.
 */
package cn.ralravex.shopping.activity;

import cn.briletia.common.callback.ApiTask;
import cn.ralravex.shopping.task.InviteTask;

class AccountCallback implements ApiTask.LoadListener {
	final InviteFragment owner;
	final InviteTask task;

	AccountCallback(InviteFragment owner, InviteTask task) {
		this.owner = owner;
		this.task = task;
	}

	@Override
	public void onSuccess(ApiTask sender, Object userdata) {
		owner.accountInfo = task.getInviteAccount();
		owner.config = task.getGlobalConfig();
		owner.showInviteInfo();
	}

	@Override
	public void onFailure(ApiTask sender, Object userdata) {
	}
}
