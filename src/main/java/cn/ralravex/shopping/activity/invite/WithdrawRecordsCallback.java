/*
 * Handles the first-page withdrawal records request for ExchangeRecordsActivity. Success always
 * resets paging. With at least one record, the adapter gets the rows and the list is shown;
 * otherwise the empty view replaces the list. A failure changes nothing.
 */
package cn.ralravex.shopping.activity.invite;

import android.view.View;

import cn.briletia.common.callback.ApiTask;
import cn.ralravex.shopping.model.Withdraw;
import cn.ralravex.shopping.task.WithdrawListTask;

class WithdrawRecordsCallback implements ApiTask.LoadListener {
	final ExchangeRecordsActivity activity;
	final WithdrawListTask task;
	
	WithdrawRecordsCallback(ExchangeRecordsActivity activity, WithdrawListTask task) {
		this.activity = activity;
		this.task = task;
	}

	@Override
	public void onSuccess(ApiTask source, Object result) {
		activity.resetPaging();
		Withdraw withdraw = task.getResult();
		if(withdraw != null && withdraw.data != null && withdraw.data.list != null && withdraw.data.list.length > 0) {
			activity.adapter.setRecords(withdraw.data.list);
			activity.emptyView.setVisibility(View.GONE);
			activity.refreshListView.setVisibility(View.VISIBLE);
		} else {
			// An empty reply hides the list even when it still holds rows from an earlier load.
			activity.emptyView.setVisibility(View.VISIBLE);
			activity.refreshListView.setVisibility(View.GONE);
		}
		
	}

	@Override
	public void onFailure(ApiTask source, Object result) {
		
	}
}
