/*
 * Copies a finished detail load into PKProductDetailActivity: the detail, bonus count, buy codes
 * and person list. It then redraws the detail UI. A failure leaves the earlier data showing.
 */
package cn.ralravex.shopping.activity;

import cn.briletia.common.callback.ApiTask;
import cn.briletia.common.callback.ApiTask.LoadListener;
import cn.ralravex.shopping.task.ActiveDetailTask;

class PkDetailCallback implements LoadListener {
	final PKProductDetailActivity activity;
	final ActiveDetailTask loadTask;

	PkDetailCallback(PKProductDetailActivity activity,
			ActiveDetailTask loadTask) {
		this.activity = activity;
		this.loadTask = loadTask;
	}

	@Override
	public void onSuccess(ApiTask task, Object data) {
		activity.detail = loadTask.getDetail();
		activity.bonus = loadTask.getBounsCount();
		activity.buyCodes = loadTask.getBuyCodeList();
		activity.resetRecords();
		activity.personList = loadTask.getPersonList();
		// An empty person list empties the adapter; a missing one leaves the previous persons in place.
		if (activity.personList != null && activity.personList.data != null
				&& activity.personList.data.list != null) {
			activity.adapter.setPersons(activity.personList.data.list);
		}
		// refreshDetailUi runs whether or not the person list was present, and it reads the fields
		// assigned above.
		activity.refreshDetailUi();
	}

	@Override
	public void onFailure(ApiTask task, Object data) {
	}
}
