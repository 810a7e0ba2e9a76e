package cn.ralravex.shopping.activity;

import cn.briletia.common.callback.ApiTask;
import cn.ralravex.shopping.task.DisplayInfoTask;

class DetailCallback implements ApiTask.LoadListener {
	final DisplayDetailActivity activity;
	final DisplayInfoTask task;

	DetailCallback(DisplayDetailActivity activity,
			DisplayInfoTask task) {
		this.activity = activity;
		this.task = task;
	}

	@Override
	public void onSuccess(ApiTask sender, Object userdata) {
		// The detail info is stored before showDetail runs, so the screen shows the fresh data.
		this.activity.displayInfo = this.task.getResult();
		this.activity.showDetail();
	}

	@Override
	public void onFailure(ApiTask sender, Object userdata) {
	}
}
