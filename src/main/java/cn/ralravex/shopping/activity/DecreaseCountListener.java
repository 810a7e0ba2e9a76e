/*
 * Lowers a cart item's count by one per click. It then shows the count, recalculates the total and
 * stores the new count in the cart manager.
 */
package cn.ralravex.shopping.activity;

import android.view.View;
import android.widget.TextView;

import cn.ralravex.shopping.model.Product;

class DecreaseCountListener implements View.OnClickListener {
    final ShopCartActivity.CartAdapter adapter;

    final TextView countView;

    final Product product;

    @Override
    public void onClick(View v) {
        // At zero a click does nothing, so zero is the lowest count reachable here.
        if (product.count > 0) {
            product.count --;
            countView.setText(product.count + "");
            adapter.activity.recalculateTotal();
            adapter.activity.cartManager.updateProductCount(product.product_id, product.count);
        }
    }

    DecreaseCountListener(ShopCartActivity.CartAdapter cartadapter, Product product, TextView textview) {
        this.adapter = cartadapter;
        this.product = product;
        countView = textview;
    }
}
