/*
 * Raises a cart item's count by ten per click, capped at left_person_time. It then shows the
 * count, stores it in the cart manager and recalculates the total.
 */
package cn.ralravex.shopping.activity;

import android.view.View;
import android.widget.TextView;

import cn.ralravex.shopping.model.Product;

class BulkIncreaseListener implements View.OnClickListener {
    final ShopCartActivity.CartAdapter adapter;
    final TextView countView;
    final Product product;
    @Override
    public void onClick(View v) {
        // For example, with left_person_time 25 and count 20 only 5 remain, so the count becomes
        // 25 rather than 30.
        if (product.left_person_time - product.count >= 10) {
            product.count += 10;
            countView.setText(product.count + "");
        } else {
            product.count = product.left_person_time;
            countView.setText(product.count + "");
        }
        adapter.activity.cartManager.updateProductCount(product.product_id, product.count);
        adapter.activity.recalculateTotal();
    }
    BulkIncreaseListener(ShopCartActivity.CartAdapter cartadapter, Product product, TextView textview) {
        this.adapter = cartadapter;
        this.product = product;
        countView = textview;
    }
}
