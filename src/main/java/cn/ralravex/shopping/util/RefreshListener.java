/*
 * Stops the refresh indicator on both success and failure. On success it also refreshes the
 * last-updated label when it was built with showLastUpdateTime true.
 */
package cn.ralravex.shopping.util;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import cn.briletia.common.callback.ApiTask;

final class RefreshListener implements ApiTask.LoadListener {
	
	final PullToRefreshBase refreshView;
	final boolean autoUpdateTime;
	final ApiTask task;

	RefreshListener(PullToRefreshBase refreshView, boolean showLastUpdateTime, ApiTask task) {
		this.refreshView = refreshView;
		this.autoUpdateTime = showLastUpdateTime;
		this.task = task;
	}

	@Override
	public void onSuccess(ApiTask task, Object object) {
		refreshView.onRefreshComplete();
		if(autoUpdateTime)
			PullRefreshUtil.showLastUpdateTime(this.task, refreshView);
	}

	@Override
	public void onFailure(ApiTask task, Object object) {
		refreshView.onRefreshComplete();
	}
}
