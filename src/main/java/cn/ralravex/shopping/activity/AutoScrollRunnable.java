/*
 * Moves the shop index banner to its next page and posts itself again on the fragment's handler to
 * repeat 5 seconds later. It stops re-posting once the banner has one page or none.
 */
package cn.ralravex.shopping.activity;

class AutoScrollRunnable implements Runnable {
    final ShopIndexFragment fragment;

    @Override
    public void run() {
        if (fragment.bannerAdapter.getCount() > 1) {
            fragment.bannerPager.moveToNextItem();
            fragment.handler.postDelayed(fragment.bannerRunnable, 5000L);
        }
    }

    AutoScrollRunnable(ShopIndexFragment shopindexfragment) {
        fragment = shopindexfragment;
    }
}
