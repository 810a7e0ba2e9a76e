package cn.ralravex.shopping.activity;

class LocationCaptureTask implements Runnable {

	final ShopIndexFragment activity;

	LocationCaptureTask(ShopIndexFragment shopIndexFragment) {
		this.activity = shopIndexFragment;
	}

	@Override
	public void run() {
		int[] position = new int[2];
		activity.cartCountView.getLocationOnScreen(position);
		activity.cartX = position[0];
		activity.cartY = position[1];
	}

}
