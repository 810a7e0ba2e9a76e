/*
 * Stores the active list and global config from a finished ActiveListTask on the fragment, then
 * calls refreshViews, which resets paging and rebinds banners and products. Both fields must be
 * set before that call because refreshViews reads them.
 */
package cn.ralravex.shopping.activity;

import cn.briletia.common.callback.ApiTask;
import cn.briletia.common.callback.ApiTask.LoadListener;
import cn.ralravex.shopping.task.ActiveListTask;

class PkConfigCallback implements LoadListener {
	final PkFragment fragment;
	final ActiveListTask loadTask;

	PkConfigCallback(PkFragment fragment, ActiveListTask loadTask) {
		this.fragment = fragment;
		this.loadTask = loadTask;
	}

	@Override
	public void onSuccess(ApiTask task, Object data) {
		fragment.activeList = loadTask.getActiveList();
		fragment.globalConfig = loadTask.getGlobalConfig();
		fragment.refreshViews();
	}

	@Override
	public void onFailure(ApiTask task, Object data) {
	}
}
