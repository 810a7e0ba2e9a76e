/*
 * Opens the buy confirmation dialog for a product in the shop index list. It first notifies the
 * fragment's productCallback, when one is set, of which product was tapped.
 */
package cn.ralravex.shopping.activity;

import android.view.View;

import cn.ralravex.shopping.model.Product;
import cn.ralravex.shopping.widget.BuyConfirmDialog;

class BuyClickListener implements View.OnClickListener {

	final ShopIndexFragment.ProductAdapter adapter;
	final Product product;

	BuyClickListener(ShopIndexFragment.ProductAdapter productAdapter, Product product) {
		this.adapter = productAdapter;
		this.product = product;
	}

	@Override
	public void onClick(View v) {
		if (adapter.fragment.productCallback != null) {
			adapter.fragment.productCallback.onProduct(product);
		}

		// Here the third flag comes from is_regular == 1 rather than being fixed at false.
		BuyConfirmDialog
				.newInstance(product.left_person_time, product.has_purchase == 1, product.is_regular == 1)
				.show(adapter.fragment.getActivity().getSupportFragmentManager(), "buy");
	}

}
