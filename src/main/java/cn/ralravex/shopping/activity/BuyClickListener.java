package cn.ralravex.shopping.activity;

import android.view.View;

import cn.ralravex.shopping.model.Product;
import cn.ralravex.shopping.widget.BuyConfirmDialog;

class BuyClickListener implements View.OnClickListener {

	final ShopIndexFragment.ProductAdapter holder;
	final Product product;

	BuyClickListener(ShopIndexFragment.ProductAdapter productAdapter, Product product) {
		this.holder = productAdapter;
		this.product = product;
	}

	@Override
	public void onClick(View v) {
		if (holder.fragment.cartCountListener != null) {
			holder.fragment.cartCountListener.onProduct(product);
		}

		BuyConfirmDialog
				.newInstance(product.left_person_time, product.has_purchase == 1, product.is_regular == 1)
				.show(holder.fragment.getActivity().getSupportFragmentManager(), "buy");
	}

}
