/*
 * Keeps the activity's tabIndex and tab highlight in step with the pager. Only a page selection
 * does anything; scroll events are ignored.
 */
package cn.ralravex.shopping.activity.person;

import android.support.v4.view.ViewPager;

class BounsPageChangeListener implements ViewPager.OnPageChangeListener {
    final MyBounsActivity activity;

    BounsPageChangeListener(MyBounsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {
        activity.tabIndex = position;
        activity.updateTabSelection(position);
    }
}
