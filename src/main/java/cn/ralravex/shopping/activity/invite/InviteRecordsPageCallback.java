/*
 * Handles one page request from InviteRecordsActivity.onPageLoad and is bound to the page number
 * it asked for. A non-empty result either replaces the list or is appended as that page, depending
 * on the activity's isRefresh, and keeps hasMore true. An empty or missing result sets hasMore to
 * false, so onPageLoad stops requesting pages.
 */
package cn.ralravex.shopping.activity.invite;

import cn.briletia.common.callback.ApiTask;
import cn.ralravex.shopping.model.InviteAccountList;
import cn.ralravex.shopping.task.InviteAccountListTask;
import cn.ralravex.shopping.widget.PageableListView;

import java.util.ArrayList;
import java.util.List;

class InviteRecordsPageCallback implements ApiTask.LoadListener {
	final InviteRecordsActivity activity;
	final InviteAccountListTask task;
	final PageableListView<InviteAccountList.InviteAccountModel> pageList;
	final int page;
	
	InviteRecordsPageCallback(InviteRecordsActivity activity, InviteAccountListTask task, PageableListView<InviteAccountList.InviteAccountModel> pageList, int page) {
		this.activity = activity;
		this.task = task;
		this.pageList = pageList;
		this.page = page;
	}

	@Override
	public void onSuccess(ApiTask source, Object result) {
		InviteAccountList list = task.getResult();
		// Page info is set before the empty check, so the list records this page number whether or
		// not rows came back.
		pageList.setPageInfo(Integer.MAX_VALUE, 10, page);
		if(list != null && list.data != null && list.data.list != null && list.data.list.length > 0) {
			List<InviteAccountList.InviteAccountModel> items = new ArrayList<InviteAccountList.InviteAccountModel>();
			for(InviteAccountList.InviteAccountModel model : list.data.list) {
				items.add(model);
			}
			if(activity.isRefresh) pageList.setData(items);
			else pageList.appendPage(page, items);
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
