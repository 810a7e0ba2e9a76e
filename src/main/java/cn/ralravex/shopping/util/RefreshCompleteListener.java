/*
 * Stops the pull-to-refresh indicator on its view whenever an ApiTask fires its refresh event,
 * whichever task that is.
 */
package cn.ralravex.shopping.util;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import cn.briletia.common.callback.ApiTask;

final class RefreshCompleteListener implements ApiTask.RefreshEventListener {
	
	final PullToRefreshBase refreshView;
	
	RefreshCompleteListener(PullToRefreshBase refreshView){
		this.refreshView = refreshView;
	}

	@Override
	public void onEvent(ApiTask task) {
		refreshView.onRefreshComplete();
	}
}
