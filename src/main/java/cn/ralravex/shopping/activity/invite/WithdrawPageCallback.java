/*
 * Handles one page request for ExchangeRecordsActivity and is bound to the page number it asked
 * for. A non-empty result replaces the list when the activity's loading flag is set and is
 * appended as that page otherwise, and hasMore stays true. An empty or missing list sets hasMore
 * to false.
 */
package cn.ralravex.shopping.activity.invite;

import cn.briletia.common.callback.ApiTask;
import cn.ralravex.shopping.model.Withdraw;
import cn.ralravex.shopping.task.WithdrawListTask;
import cn.ralravex.shopping.widget.PageableListView;

import java.util.ArrayList;
import java.util.List;

class WithdrawPageCallback implements ApiTask.LoadListener {
	final ExchangeRecordsActivity activity;
	final WithdrawListTask task;
	final PageableListView pageList;
	final int page;
	
	WithdrawPageCallback(ExchangeRecordsActivity activity, WithdrawListTask task, PageableListView pageList, int page) {
		this.activity = activity;
		this.task = task;
		this.pageList = pageList;
		this.page = page;
	}

	@Override
	public void onSuccess(ApiTask source, Object result) {
		Withdraw withdraw = task.getResult();
		// Page info is recorded before the rows are checked, so it updates even when the page came
		// back empty.
		pageList.setPageInfo(Integer.MAX_VALUE, 10, page);
		if(withdraw != null && withdraw.data != null && withdraw.data.list != null && withdraw.data.list.length > 0) {
			List<Withdraw.WithdrawRecordsModel> list = new ArrayList<Withdraw.WithdrawRecordsModel>();
			for(Withdraw.WithdrawRecordsModel model : withdraw.data.list) {
				list.add(model);
			}
			if(activity.loading) pageList.setData(list);
			else pageList.appendPage(page, list);
			activity.hasMore = true;
		} else {
			activity.hasMore = false;
			pageList.setLoadingState(3);
		}
		
	}

	@Override
	public void onFailure(ApiTask source, Object result) {
		// The counter goes back to the page before this one, so the footer's retry asks for it again.
		activity.page = page - 1;
		pageList.setLoadingState(2);
	}
}
