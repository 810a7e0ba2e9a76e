/*
 * Translates the pager's virtual page events into real item indices for the caller's listener.
 * Whenever the pager settles on a boundary copy, it jumps back to the matching real page.
 */
package cn.ralravex.shopping.widget.loopviewpager;

import android.support.v4.view.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener {

	final LoopViewPager pager;

	/** 上一次位置的的页面的偏移量 */
	private float lastPositionOffset;

	/** 最后选中的页面索引 */
	private float lastSelectedPage;

	PageChangeListener(LoopViewPager pager) {
		this.pager = pager;

		// Both start at -1, so the first selection is always forwarded and the first scroll event
		// cannot count as a settled one.
		lastPositionOffset = -1;
		lastSelectedPage = -1;
	}

	@Override
	public void onPageSelected(int position) {
		int realPosition = pager.loopAdapter.toRealPosition(position);

		// Repeated real indices are dropped; for example, selecting virtual 4 and then resetting
		// to virtual 1 reports real 0 once.
		if (lastSelectedPage != realPosition) {
			lastSelectedPage = realPosition;
			if (pager.userPageListener != null) {
				pager.userPageListener.onPageSelected(realPosition);
			}
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (pager.isEmpty()) {
			return;
		}

		if (pager.loopAdapter != null) {
			int realPosition = pager.loopAdapter.toRealPosition(position);
			// Two zero offsets in a row mean the pager has come to rest; on a boundary page it
			// jumps without animation to the same real item.
			if ((positionOffset == 0) && (lastPositionOffset == 0)) {
				//		滑动到最后一个点，把它重置吧。调到最后一个点，无论多少个点
				if ((position == 0) || position == (pager.loopAdapter.getCount() - 1)) {
					//超出左右边界时做修正
					pager.setCurrentItem(realPosition, false);
				}
			}
			
			// 修正positon的值
			position = realPosition;
			
		}
		lastPositionOffset = positionOffset;

		// loopAdapter is non-null here because isEmpty returned false. While scrolling off the
		// last real item, offsets are hidden and the position snaps to 0 past halfway; for
		// example, offset 0.7 reports (0, 0, 0).
		if (pager.userPageListener != null) {
			if (position != (pager.loopAdapter.getRealCount() -1)) {
				//向原始接口提供正常的position...
				pager.userPageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			} else {
				if (positionOffset > .5) {
					//向原始接口提供第一个位置(位置0)...
					pager.userPageListener.onPageScrolled(0, 0, 0);
				} else {
					//向原始接口提供最后一个位置(position)...
					pager.userPageListener.onPageScrolled(position, 0, 0);
				}
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (pager.loopAdapter != null){
			int curPosition = pager.getSuperCurrentItem();
			int realPosition = pager.loopAdapter.toRealPosition(curPosition);

			// 最后一页和第一页的修正
			if ((state == ViewPager.SCROLL_STATE_IDLE) && ((curPosition == 0) || (curPosition == (pager.loopAdapter.getCount() -1)))) {
				//超出左右边界时做修正
				pager.setCurrentItem(realPosition, false);
			}
		}

		// The caller always receives the state, after any boundary correction.
		if (pager.userPageListener != null) {
			pager.userPageListener.onPageScrollStateChanged(state);
		}
	}
}
