package cn.ralravex.shopping.util;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import cn.briletia.common.callback.BaseApiTask;

/**
 * Ends the pull-to-refresh state on both success and failure, and refreshes the timestamp label
 * only after success.
 */
final class RefreshListener implements BaseApiTask.LoadListener {
	
	final PullToRefreshBase refreshView;
	final boolean autoUpdateTime;
	final BaseApiTask task;

	RefreshListener(PullToRefreshBase refreshView, boolean showLastUpdateTime, BaseApiTask task) {
		this.refreshView = refreshView;
		this.autoUpdateTime = showLastUpdateTime;
		this.task = task;
	}

	@Override
	public void onSuccess(BaseApiTask task, Object object) {
		refreshView.j();
		if(autoUpdateTime)
			PullRefreshUtil.showLastUpdateTime(this.task, refreshView);
	}

	@Override
	public void onFailure(BaseApiTask task, Object object) {
		refreshView.j();
	}
}
