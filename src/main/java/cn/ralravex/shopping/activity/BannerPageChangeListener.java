/*
 * Keeps the banner indicator in step with the selected page and pauses auto-scrolling while the
 * pager moves. Each scroll-state change cancels the pending auto-scroll, and once the pager is
 * idle again the scroll is scheduled 5000 ms later.
 */
package cn.ralravex.shopping.activity;

import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;

class BannerPageChangeListener implements OnPageChangeListener {
	final PkFragment pkFragment;

	BannerPageChangeListener(PkFragment pkFragment) {
		this.pkFragment = pkFragment;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		pkFragment.indicator.setCurrentPage(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// With one banner or none, nothing is cancelled or rescheduled, which matches the guard in
		// BannerAutoScrollTask.run.
		if (pkFragment.bannerAdapter != null && pkFragment.bannerAdapter.getCount() > 1) {
			pkFragment.bannerHandler.removeCallbacks(pkFragment.autoScrollTask);
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				pkFragment.bannerHandler.postDelayed(pkFragment.autoScrollTask, 5000);
			}
		}

	}
}
