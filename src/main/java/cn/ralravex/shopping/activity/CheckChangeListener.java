/*
 * Toggles a cart item's isCheck flag on each click. It changes only the product object, not any
 * view or total.
 */
package cn.ralravex.shopping.activity;

import android.view.View;

import cn.ralravex.shopping.model.Product;

class CheckChangeListener implements View.OnClickListener {
    final ShopCartActivity.CartAdapter adapter;

    final Product product;

    @Override
    public void onClick(View v) {
        product.isCheck=!product.isCheck;
    }

    CheckChangeListener(ShopCartActivity.CartAdapter cartadapter, Product product) {
        this.adapter = cartadapter;
        this.product = product;
    }
}
