/*
 * Moves the sort tabs between listTopTabView in the list and the floating top bar as the shop list
 * scrolls. While item 0 or 1 is first visible, the top bar is hidden and the list header holds the
 * tabs; otherwise the top bar is shown and holds them.
 */
package cn.ralravex.shopping.activity;

import android.view.View;
import android.widget.AbsListView;

class ShopIndexScrollListener implements AbsListView.OnScrollListener {

	final ShopIndexFragment fragment;

	ShopIndexScrollListener(ShopIndexFragment shopIndexFragment) {
		this.fragment = shopIndexFragment;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int index, int count, int allCount) {
		if (index == 1 || index == 0) {
			fragment.topTabView.setVisibility(View.INVISIBLE);
			fragment.bindSortTabs(fragment.listTopTabView);
		} else {
			fragment.topTabView.setVisibility(View.VISIBLE);
			fragment.bindSortTabs(fragment.topTabView);
		}

	}
}
