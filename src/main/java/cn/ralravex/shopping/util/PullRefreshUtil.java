/*
 * Connects a pull-to-refresh view to an ApiTask. bindRefreshTask attaches listeners that end the
 * view's refreshing state when the task succeeds, fails or fires its refresh event, and it can
 * keep the last-updated label current. setupPullToRefresh sets the pull, refreshing and release
 * labels, an optional loading drawable and the refresh listener on a view.
 */
package cn.ralravex.shopping.util;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import cn.briletia.common.callback.ApiTask;
import cn.briletia.common.util.TimeUtils;

public class PullRefreshUtil {
	public static void bindRefreshTask(ApiTask task,
			PullToRefreshBase<? extends View> refreshView, boolean showLastUpdateTime) {
		// A null task or null view makes this a no-op, and no listener is attached.
		if (task == null || refreshView == null)
			return;
		
		// Sets the label right away from any earlier update time. RefreshListener sets it again
		// after each success.
		if(showLastUpdateTime)
			PullRefreshUtil.showLastUpdateTime(task, refreshView);
		task.setLoadListener(new RefreshListener(refreshView, showLastUpdateTime, task));
		task.setRefreshEventListener(new RefreshCompleteListener(refreshView));
	}

	public static void showLastUpdateTime(ApiTask task,
			PullToRefreshBase<? extends View> refreshView) {
		long t = task.getLastUpdateTime();
		String info = null;
		// A time of zero or less leaves info null, so the existing label is kept unchanged.
		if (t > 0)
			info = TimeUtils.formatDateMinute(t);
		if (info != null)
			refreshView.setLastUpdatedLabel("最后更新时间：" + info);
	}

	public static void setupPullToRefresh(
			PullToRefreshBase<? extends View> listView,
			PullToRefreshBase.OnRefreshListener onRefreshListener, Drawable loadingDrawable) {
		listView.getLoadingLayoutProxy().setPullLabel("下拉更新");
		listView.getLoadingLayoutProxy().setRefreshingLabel("更新中，请耐心等待");
		listView.getLoadingLayoutProxy().setReleaseLabel("释放开始更新");
		if (loadingDrawable != null)
			listView.getLoadingLayoutProxy().setLoadingDrawable(loadingDrawable);
		listView.setOnRefreshListener(onRefreshListener);
	}
}
