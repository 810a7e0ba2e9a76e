/*
 * On a product tap, stores the product as the activity's current one and shows a buy confirmation
 * dialog tagged "buy". It passes left_person_time and whether has_purchase is 1, and the third
 * flag is always false here.
 */
package cn.ralravex.shopping.activity;

import android.view.View;

import cn.ralravex.shopping.model.Product;
import cn.ralravex.shopping.widget.BuyConfirmDialog;

class BounsProductClickListener implements View.OnClickListener {

	final BounsActiveActivity.ProductAdapter adapter;
	final Product product;

	BounsProductClickListener(BounsActiveActivity.ProductAdapter productAdapter, Product product) {
		this.adapter = productAdapter;
		this.product = product;
	}

	@Override
	public void onClick(View v) {
		adapter.activity.product = product;
		BuyConfirmDialog
				.newInstance(product.left_person_time, product.has_purchase == 1, false)
				.show(adapter.activity.getSupportFragmentManager(), "buy");
	}
}
