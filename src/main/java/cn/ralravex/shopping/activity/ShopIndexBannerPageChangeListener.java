package cn.ralravex.shopping.activity;

import android.support.v4.view.ViewPager;

/**
 * Keeps the banner indicator in step with the pager and controls the auto scroll timer.
 */
class ShopIndexBannerPageChangeListener implements ViewPager.OnPageChangeListener {
    final ShopIndexFragment fragment;

    @Override
    public void onPageSelected(int position) {
        // The indicator takes the pager position as is.
        fragment.bannerIndicator.setCurrentPage(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    // Restart the auto scroll once the pager is idle again
    @Override
    public void onPageScrollStateChanged(int state) {
        // With one page or none there is nothing to scroll. Pending scrolls are always removed
        // first so only one timer runs, and it restarts only when the pager is idle.
        if (fragment.bannerAdapter != null && fragment.bannerAdapter.getCount() > 1) {
            fragment.handler.removeCallbacks(fragment.bannerRunnable);
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                // After five seconds of idle the runnable posts the next auto scroll.
                fragment.handler.postDelayed(fragment.bannerRunnable, 5000L);
            }
        }
    }

    ShopIndexBannerPageChangeListener(ShopIndexFragment shopindexfragment) {
        fragment = shopindexfragment;
    }
}
