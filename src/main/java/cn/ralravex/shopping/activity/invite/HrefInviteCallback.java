/*
 * Listener for an InviteListTask started by HrefInviteActivity: a success stores the task's result
 * in the activity's inviteList and then calls showWords to render it; a failure does nothing.
 */
package cn.ralravex.shopping.activity.invite;

import cn.briletia.common.callback.ApiTask;
import cn.ralravex.shopping.task.InviteListTask;

class HrefInviteCallback implements ApiTask.LoadListener {
	final HrefInviteActivity activity;
	final InviteListTask task;
	
	HrefInviteCallback(HrefInviteActivity activity, InviteListTask task) {
		this.activity = activity;
		this.task = task;
	}

	@Override
	public void onSuccess(ApiTask source, Object result) {
		activity.inviteList = task.getResult();
		activity.showWords();
	}

	@Override
	public void onFailure(ApiTask source, Object result) {
		
	}
}
