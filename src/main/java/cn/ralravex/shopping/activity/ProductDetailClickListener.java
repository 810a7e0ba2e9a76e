package cn.ralravex.shopping.activity;

import android.content.Intent;
import android.view.View;

import cn.ralravex.shopping.model.Product;

class ProductDetailClickListener implements View.OnClickListener {

	final ShopIndexFragment activity;
	final Product product;

	ProductDetailClickListener(ShopIndexFragment shopIndexFragment, Product product) {
		this.activity = shopIndexFragment;
		this.product = product;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity.appContext, ProductDetailActivity.class);
		intent.putExtra("extra_active_id", product.active_id);
		activity.startActivity(intent);
	}

}
