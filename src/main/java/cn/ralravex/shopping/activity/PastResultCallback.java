/*
 * Handles the first load of past results for PastResultActivity. Paging is reset, then a non-empty
 * result list fills the adapter and shows the list. A null or empty result shows the empty view
 * instead.
 */
package cn.ralravex.shopping.activity;

import android.view.View;

import cn.briletia.common.callback.ApiTask;
import cn.briletia.common.callback.ApiTask.LoadListener;
import cn.ralravex.shopping.model.PastResult;
import cn.ralravex.shopping.task.PastResultListTask;

class PastResultCallback implements LoadListener {
	final PastResultActivity activity;
    final PastResultListTask loadTask;
	
	PastResultCallback(PastResultActivity activity,
			PastResultListTask loadTask) {
		this.activity = activity;
		this.loadTask = loadTask;
	}

	@Override
	public void onSuccess(ApiTask task, Object data) {
		// Paging is reset before the result is checked, so even an empty response restarts page
		// counting.
		activity.resetPaging();
		PastResult pastResult = loadTask.getResult();
		if (pastResult != null && pastResult.data != null && pastResult.data.list != null
				&& pastResult.data.list.length > 0) {
			activity.adapter.setModels(pastResult.data.list);
			activity.emptyView.setVisibility(View.GONE);
			activity.refreshList.setVisibility(View.VISIBLE);
		} else {
			activity.emptyView.setVisibility(View.VISIBLE);
			activity.refreshList.setVisibility(View.GONE);
		}
	}

	/**
	 * A failed load leaves the current views as they are.
	 */
	@Override
	public void onFailure(ApiTask task, Object data) {
		
	}
}
