/*
 * Listener for the InviteTask behind the records header: on success it copies the task's account
 * info and global config onto the activity and then calls showAccountInfo; a failure changes
 * nothing.
 */
package cn.ralravex.shopping.activity.invite;

import cn.briletia.common.callback.ApiTask;
import cn.ralravex.shopping.task.InviteTask;

class InviteRecordsInfoCallback implements ApiTask.LoadListener {
	final InviteRecordsActivity activity;
	final InviteTask task;
	
	InviteRecordsInfoCallback(InviteRecordsActivity activity, InviteTask task) {
		this.activity = activity;
		this.task = task;
	}

	@Override
	public void onSuccess(ApiTask source, Object result) {
		activity.accountInfo = task.getInviteAccount();
		activity.config = task.getGlobalConfig();
		activity.showAccountInfo();
	}

	@Override
	public void onFailure(ApiTask source, Object result) {
		
	}
}
