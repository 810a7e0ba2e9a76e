/*
 * Advances the fragment's banner pager one item and reposts itself 5000 ms later, but only while
 * the banner adapter reports more than one page.
 */
package cn.ralravex.shopping.activity;

class BannerAutoScrollTask implements Runnable {
	final PkFragment fragment;

	BannerAutoScrollTask(PkFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		if (fragment.bannerAdapter.getCount() > 1) {
			fragment.bannerPager.moveToNextItem();
			fragment.bannerHandler.postDelayed(fragment.autoScrollTask, 5000);
		}
	}
}
