/*
 * Opens ProductDetailActivity for the tapped product, passing its active_id as extra_active_id.
 * The intent is built from the fragment's activityContext and started through the fragment itself.
 */
package cn.ralravex.shopping.activity;

import android.content.Intent;
import android.view.View;

import cn.ralravex.shopping.model.Product;

class ProductDetailClickListener implements View.OnClickListener {

	final ShopIndexFragment fragment;
	final Product product;

	ProductDetailClickListener(ShopIndexFragment shopIndexFragment, Product product) {
		this.fragment = shopIndexFragment;
		this.product = product;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(fragment.activityContext, ProductDetailActivity.class);
		intent.putExtra("extra_active_id", product.active_id);
		fragment.startActivity(intent);
	}

}
