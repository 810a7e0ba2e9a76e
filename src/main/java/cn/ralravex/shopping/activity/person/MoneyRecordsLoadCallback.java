/*
 * Applies the first load of balance records. Paging is reset; then a non-empty list is saved
 * through the records manager and shown with the list visible, or the empty view replaces the
 * list.
 */
package cn.ralravex.shopping.activity.person;

import android.view.View;

import cn.briletia.common.callback.ApiTask;
import cn.ralravex.shopping.model.MoneyRecords;
import cn.ralravex.shopping.task.BalanceLogTask;

/**
 * 消费记录加载结束的回调
 */
class MoneyRecordsLoadCallback implements ApiTask.LoadListener {
	final MoneyRecordsActivity activity;
	final BalanceLogTask requestTask;
	
	MoneyRecordsLoadCallback(MoneyRecordsActivity activity, BalanceLogTask task) {
		this.activity = activity;
		this.requestTask = task;
	}

	@Override
	public void onSuccess(ApiTask task, Object result) {
		// Paging is reset before the result is checked, so even an empty reply starts paging over.
		activity.resetPaging();

		MoneyRecords records = requestTask.getResult();
		if (records != null && records.data != null && records.data.list != null && records.data.list.length > 0) {
			activity.recordsManager.saveMoneyRecords(records);
			activity.adapter.setItems(records.data.list);
			activity.emptyView.setVisibility(View.GONE);
			activity.refreshList.setVisibility(View.VISIBLE);
		} else {
			activity.emptyView.setVisibility(View.VISIBLE);
			activity.refreshList.setVisibility(View.GONE);
		}
	}

	@Override
	public void onFailure(ApiTask task, Object error) {
	}
}
