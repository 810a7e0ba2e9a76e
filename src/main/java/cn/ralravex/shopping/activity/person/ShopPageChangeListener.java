/*
 * Keeps ShopRecordsActivity's selectedTab in step with the ViewPager: on each page selection it
 * records the index and highlights the matching tab. Scrolling and scroll-state events are
 * ignored.
 */
package cn.ralravex.shopping.activity.person;

import android.support.v4.view.ViewPager;

class ShopPageChangeListener implements ViewPager.OnPageChangeListener {
        final ShopRecordsActivity activity;
        ShopPageChangeListener(ShopRecordsActivity activity) {
            this.activity = activity;
        }
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            activity.selectedTab = position;
            activity.highlightTab(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
