package cn.ralravex.shopping.activity;

import android.view.View;

import cn.briletia.common.widget.CustomToast;
import cn.ralravex.shopping.model.Product;

/**
 * Adds the product to the cart, toasts whether it was already there, then refreshes the cart view.
 */
class AddToCartListener implements View.OnClickListener {
    final ShopCartActivity activity;

    final Product product;

    @Override
    public void onClick(View v) {
        if (activity.cartManager.addProduct(product)) {
            CustomToast.showText(activity.context, "该商品已经存在清单中").show();
        } else {
            CustomToast.showText(activity.context, "添加成功").show();
        }
        activity.refreshCartView();
    }

    AddToCartListener(ShopCartActivity shopcartactivity, Product product) {
        activity = shopcartactivity;
        this.product = product;
    }
}
