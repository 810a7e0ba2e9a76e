/*
 * Applies one page of balance records. A non-empty page either replaces the list while the
 * activity's loading flag is set, or is appended as page pageIndex, and hasMore records whether to
 * keep paging. An empty reply ends paging; a failure rewinds the page counter.
 */
package cn.ralravex.shopping.activity.person;

import cn.briletia.common.callback.ApiTask;
import cn.ralravex.shopping.model.MoneyRecords;
import cn.ralravex.shopping.task.BalanceLogTask;
import cn.ralravex.shopping.widget.PageableListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 消费另一页记录加载完成回调
 *
 */
class MoneyRecordsPageCallback implements ApiTask.LoadListener {
	final MoneyRecordsActivity activity;
	final BalanceLogTask requestTask;
	final PageableListView listView;
	final int pageIndex;
	
	MoneyRecordsPageCallback(MoneyRecordsActivity activity, BalanceLogTask task, PageableListView listView, int pageIndex) {
		this.activity = activity;
		this.requestTask = task;
		this.listView = listView;
		this.pageIndex = pageIndex;
	}
	
	@Override
	public void onSuccess(ApiTask task, Object result) {

	    MoneyRecords records = requestTask.getResult();
		// Page info takes this reply's pageIndex before the result is checked, so it is updated
		// even when the page is empty.
		listView.setPageInfo(Integer.MAX_VALUE, 10, pageIndex);
		if (records != null && records.data != null && records.data.list != null && records.data.list.length > 0) {
			List<MoneyRecords.MoneyRecordsModel> models = new ArrayList<MoneyRecords.MoneyRecordsModel>();
			for (MoneyRecords.MoneyRecordsModel item : records.data.list) {
				models.add(item);
			}
			if (activity.loading) {
				listView.setData(models);
			} else {
				listView.appendPage(pageIndex, models);
			}
			activity.hasMore = true;
		} else {
			activity.hasMore = false;
			// 3: no more pages
			listView.setLoadingState(3);
		}
	}

	@Override
	public void onFailure(ApiTask task, Object error) {
		// The counter goes back to the page before this one, so the footer's retry asks for it again.
		activity.page = pageIndex - 1;
		// Example: a failed request for page 3 sets page back to 2 and puts the footer in state 2.
		listView.setLoadingState(2);
	}
}
