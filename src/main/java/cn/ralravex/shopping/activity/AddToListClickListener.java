/*
 * Tries to add the tapped product to the fragment's cart manager. When addProduct returns true, a
 * toast says the item is already in the list. Otherwise the product image is animated toward the
 * cart.
 */
package cn.ralravex.shopping.activity;

import android.view.View;

import cn.briletia.common.widget.AsyncImageView;
import cn.briletia.common.widget.CustomToast;
import cn.ralravex.shopping.model.Product;

class AddToListClickListener implements View.OnClickListener {

	final ShopIndexFragment.ProductAdapter adapter;
	final Product product;
	final AsyncImageView imageView;

	AddToListClickListener(ShopIndexFragment.ProductAdapter productAdapter, Product product, AsyncImageView asyncImageView) {
		this.adapter = productAdapter;
		this.product = product;
		this.imageView = asyncImageView;
	}

	@Override
	public void onClick(View v) {
		if (adapter.fragment.cartManager.addProduct(product)) {
			CustomToast.showText(adapter.fragment.activityContext, "该商品已经存在清单中").show();
		} else {
			adapter.fragment.showCartAnimation(imageView);
		}

	}
}
