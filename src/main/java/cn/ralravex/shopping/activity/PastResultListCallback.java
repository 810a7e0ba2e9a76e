/*
 * Handles one page load of the past-result list. On success it sets page info for this page number
 * and copies the returned array into a list. It then replaces or appends the list data and records
 * that more pages may follow. An empty result ends paging and puts the footer in state 3. A
 * failure rolls the page counter back and sets state 2.
 */
package cn.ralravex.shopping.activity;

import cn.briletia.common.callback.ApiTask;
import cn.briletia.common.callback.ApiTask.LoadListener;
import cn.ralravex.shopping.model.PastResult;
import cn.ralravex.shopping.model.PastResult.PastResultModel;
import cn.ralravex.shopping.task.PastResultListTask;
import cn.ralravex.shopping.widget.PageableListView;

import java.util.ArrayList;
import java.util.List;

class PastResultListCallback implements LoadListener {
	final PastResultActivity activity;
	final PastResultListTask loadTask;
	final PageableListView listView;
	final int page;
	
	PastResultListCallback(PastResultActivity activity,
			PastResultListTask loadTask, PageableListView listView, int page) {
		this.activity = activity;
		this.loadTask = loadTask;
		this.listView = listView;
		this.page = page;
	}

	@Override
	public void onSuccess(ApiTask task, Object data) {
		PastResult pastResult = loadTask.getResult();
		// The total is Integer.MAX_VALUE, so the end of paging is signalled only by an empty page
		// in the else branch below.
		listView.setPageInfo(Integer.MAX_VALUE, 10, page);
		if (pastResult != null && pastResult.data != null
				&& pastResult.data.list != null
				&& pastResult.data.list.length > 0) {
			List<PastResultModel> pastResults = new ArrayList<PastResultModel>();
			PastResultModel[] modelArray = pastResult.data.list;

			for (PastResultModel model : modelArray) {
				pastResults.add(model);
			}
			// refreshing true replaces the list; otherwise the page is appended under its number.
			if (activity.refreshing) {
				listView.setData(pastResults);
			} else {
				listView.appendPage(page, pastResults);
			}
			activity.hasMorePages = true;
		} else {
			// For example, if page 5 comes back empty, hasMorePages becomes false and state 3 is
			// set.
			activity.hasMorePages = false;
			listView.setLoadingState(3);
		}
	}

	@Override
	public void onFailure(ApiTask task, Object data) {
		// The counter goes back to the page before this one, so the footer's retry asks for it again.
		activity.page = page - 1;
		listView.setLoadingState(2);
	}
}
