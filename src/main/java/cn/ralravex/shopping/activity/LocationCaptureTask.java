/*
 * Reads where the cart count view sits on screen and stores its x and y into the fragment's cartX
 * and cartY.
 */
package cn.ralravex.shopping.activity;

class LocationCaptureTask implements Runnable {

	final ShopIndexFragment fragment;

	LocationCaptureTask(ShopIndexFragment shopIndexFragment) {
		this.fragment = shopIndexFragment;
	}

	@Override
	public void run() {
		// getLocationOnScreen fills index 0 with x and index 1 with y.
		int[] position = new int[2];
		fragment.cartCountView.getLocationOnScreen(position);
		fragment.cartX = position[0];
		fragment.cartY = position[1];
	}

}
