/*
 * When a product's countdown text view finishes, asks the fragment to load lottery information for
 * that product's active_id, passing the same countdown view along with it.
 */
package cn.ralravex.shopping.activity;

import cn.ralravex.shopping.model.Product;
import cn.ralravex.shopping.widget.CountDownTextView;

class CountDownFinishCallback implements CountDownTextView.CountDownListener {

	final ShopIndexFragment fragment;
	final CountDownTextView countDownView;
	final Product product;

	CountDownFinishCallback(ShopIndexFragment shopIndexFragment, CountDownTextView countDownTextView, Product product) {
		this.fragment = shopIndexFragment;
		this.countDownView = countDownTextView;
		this.product = product;
	}

	@Override
	public void onCountDownFinished() {
		fragment.loadLotteryInfo(countDownView, product.active_id);
	}

}
