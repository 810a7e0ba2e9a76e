/*
 * Applies one loaded page of active products to the activity's pageable list view. Products are
 * copied from the result array into a list. That list replaces the shown data while the activity
 * is refreshing and is appended as the given page otherwise.
 */
package cn.ralravex.shopping.activity;

import cn.briletia.common.callback.ApiTask;
import cn.ralravex.shopping.model.ActiveList;
import cn.ralravex.shopping.model.Product;
import cn.ralravex.shopping.task.ActiveListPageTask;
import cn.ralravex.shopping.widget.PageableListView;

import java.util.ArrayList;
import java.util.List;

class BounsActiveListLoadCallback implements ApiTask.LoadListener {

	final BounsActiveActivity activity;
	final ActiveListPageTask request;
	final PageableListView listView;
	final int page;

	BounsActiveListLoadCallback(BounsActiveActivity activity, ActiveListPageTask request, PageableListView listView, int page) {
		this.activity = activity;
		this.request = request;
		this.listView = listView;
		this.page = page;
	}

	@Override
	public void onSuccess(ApiTask task, Object result) {
		ActiveList activeList = request.getResult();
		listView.setPageInfo(Integer.MAX_VALUE, 10, page);
		// Every level is null-checked, so a response without data, without a list, or with a
		// zero-length list takes the branch that clears hasMore and sets loading state 3.
		if (activeList != null && activeList.data != null && activeList.data.list != null && activeList.data.list.length > 0) {
			List modelList = new ArrayList();
			
			Product[] products = activeList.data.list;
			for (Product product : products) {
				modelList.add(product);
			}
			
			if (activity.refreshing) {
				listView.setData(modelList);
			} else {
				listView.appendPage(page, modelList);
			}
			activity.hasMore = true;
		} else {
			activity.hasMore = false;
			listView.setLoadingState(3);
		}
	}

	@Override
	public void onFailure(ApiTask task, Object result) {
		// The counter goes back to the page before this one, so the footer's retry asks for it again.
		activity.page = page - 1;
		listView.setLoadingState(2);
	}

}
