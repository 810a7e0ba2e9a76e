/*
 * When the active-list request succeeds, stores the task's result on the activity and asks it to
 * render the list.
 */
package cn.ralravex.shopping.activity;

import cn.briletia.common.callback.ApiTask;
import cn.ralravex.shopping.task.ActiveListPageTask;

class ActiveListCallback implements ApiTask.LoadListener {

	final BounsActiveActivity activity;
	final ActiveListPageTask request;

	ActiveListCallback(BounsActiveActivity activity, ActiveListPageTask request) {
		this.activity = activity;
		this.request = request;
	}

	@Override
	public void onSuccess(ApiTask task, Object result) {
		activity.activeList = request.getResult();
		activity.showActiveList();
	}

	/**
	 * A failed load is ignored, so the previously stored list and screen stay as they were.
	 */
	@Override
	public void onFailure(ApiTask task, Object result) {
	}

}
