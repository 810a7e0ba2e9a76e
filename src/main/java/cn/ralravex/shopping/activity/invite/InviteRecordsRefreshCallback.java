/*
 * Handles the first-page records request sent when the screen opens and on each pull-down. Success
 * always resets paging to page 1. The rows replace the adapter contents only when the result holds
 * at least one, so an empty reply keeps the old rows.
 */
package cn.ralravex.shopping.activity.invite;

import cn.briletia.common.callback.ApiTask;
import cn.ralravex.shopping.model.InviteAccountList;
import cn.ralravex.shopping.task.InviteAccountListTask;

class InviteRecordsRefreshCallback implements ApiTask.LoadListener {
	final InviteRecordsActivity activity;
	final InviteAccountListTask task;
	
	InviteRecordsRefreshCallback(InviteRecordsActivity activity, InviteAccountListTask task) {
		this.activity = activity;
		this.task = task;
	}

	@Override
	public void onSuccess(ApiTask source, Object result) {
		activity.resetPaging();
		InviteAccountList list = task.getResult();
		if(list != null && list.data != null && list.data.list != null && list.data.list.length > 0) {
			activity.adapter.setItems(list.data.list);
		}
	}

	@Override
	public void onFailure(ApiTask source, Object result) {
		
	}
}
