package cn.ralravex.shopping.activity;

import cn.ralravex.shopping.model.Product;
import cn.ralravex.shopping.widget.CountDownTextView;

class CountDownFinishCallback implements CountDownTextView.CountDownListener {

	final ShopIndexFragment activity;
	final CountDownTextView countDownView;
	final Product product;

	CountDownFinishCallback(ShopIndexFragment shopIndexFragment, CountDownTextView countDownTextView, Product product) {
		this.activity = shopIndexFragment;
		this.countDownView = countDownTextView;
		this.product = product;
	}

	@Override
	public void onCountDownFinished() {
		activity.calculatePrice(countDownView, product.active_id);
	}

}
