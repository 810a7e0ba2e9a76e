package cn.ralravex.shopping.activity;

import android.view.View;

import cn.ralravex.shopping.model.Product;
import cn.ralravex.shopping.widget.BuyConfirmDialog;

class BounsProductClickListener implements View.OnClickListener {

	final BounsActiveActivity.ProductAdapter holder;
	final Product product;

	BounsProductClickListener(BounsActiveActivity.ProductAdapter productAdapter, Product product) {
		this.holder = productAdapter;
		this.product = product;
	}

	@Override
	public void onClick(View v) {
		holder.activity.product = product;
		BuyConfirmDialog
				.newInstance(product.left_person_time, product.has_purchase == 1, false)
				.show(holder.activity.getSupportFragmentManager(), "buy");
	}
}
