package cn.ralravex.shopping.activity.person;

import android.support.v4.view.ViewPager;

class BounsPageChangeListener implements ViewPager.OnPageChangeListener {
    final MyBounsActivity activity;

    BounsPageChangeListener(MyBounsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageSelected(int arg0) {
        activity.tabIndex = arg0;
        activity.updateTabSelection(arg0);
    }
}
