/*
 * Raises a cart item's count by one per click, up to left_person_time. It then shows the count,
 * stores it in the cart manager and recalculates the total.
 */
package cn.ralravex.shopping.activity;

import android.view.View;
import android.widget.TextView;

import cn.ralravex.shopping.model.Product;

class IncreaseCountListener implements View.OnClickListener {
    final ShopCartActivity.CartAdapter adapter;

    final TextView countView;

    final Product product;

    @Override
    public void onClick(View v) {
        // Once the count equals left_person_time, clicks do nothing. For example, with 3 left the
        // count goes 1, 2, 3 and stops.
        if (product.count < product.left_person_time) {
            product.count ++;
            countView.setText(product.count + "");
            adapter.activity.cartManager.updateProductCount(product.product_id, product.count);
            adapter.activity.recalculateTotal();
        }
    }

    IncreaseCountListener(ShopCartActivity.CartAdapter cartadapter, Product product, TextView textview) {
        this.adapter = cartadapter;
        this.product = product;
        countView = textview;
    }
}
