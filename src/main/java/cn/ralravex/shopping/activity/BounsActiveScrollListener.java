/*
 * Switches the sort tabs between the list header and a floating top bar as the list scrolls. While
 * item 0 or 1 is first visible, the top bar is hidden and the header gets the tabs; further down
 * the top bar is shown and bound.
 */
package cn.ralravex.shopping.activity;

import android.view.View;
import android.widget.AbsListView;

class BounsActiveScrollListener implements AbsListView.OnScrollListener {

	final BounsActiveActivity activity;

	BounsActiveScrollListener(BounsActiveActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int index, int count, int allCount) {
		if (index == 1 || index == 0) {
			activity.topTabView.setVisibility(View.INVISIBLE);
			activity.bindSortTabs(activity.tabHeaderView);
		} else {
			activity.topTabView.setVisibility(View.VISIBLE);
			activity.bindSortTabs(activity.topTabView);
		}

	}
}
