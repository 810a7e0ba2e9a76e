/*
 * Page listener for a page's banner pager. Each selected position is mirrored on the page
 * indicator, and scroll-state changes pause and restart auto-scrolling.
 */
package cn.ralravex.shopping.widget;

import android.support.v4.view.ViewPager;

class DetailPageChangeListener implements ViewPager.OnPageChangeListener {
    final DetailPage page;

    DetailPageChangeListener(DetailPage page) {
        this.page = page;
    }

    @Override
    public void onPageSelected(int position) {
        page.indicator.setCurrentPage(position);
    }
    
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }
    
    @Override
    public void onPageScrollStateChanged(int state) {
        if(page.bannerAdapter != null && page.bannerAdapter.getCount() > 1) {
            // Any state change cancels the pending auto-scroll, and only a return to idle posts it
            // again. The banner therefore does not jump while the user drags, and it resumes 5000
            // ms after it settles.
            page.handler.removeCallbacks(page.scrollRunnable);
            if(state == ViewPager.SCROLL_STATE_IDLE) {
                page.handler.postDelayed(page.scrollRunnable, 5000L);
            }
        }
    }
}
