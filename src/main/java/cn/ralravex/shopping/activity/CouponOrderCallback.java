/*
 * Runs after the cart-submit request from the product detail screen succeeds. It opens the order
 * screen with the returned coupon data, the product list given at construction, the payment config
 * and the activity's newPerson value. Failure does nothing, so the user stays on the detail
 * screen.
 */
package cn.ralravex.shopping.activity;

import android.content.Intent;

import cn.briletia.common.callback.ApiTask;
import cn.ralravex.shopping.model.GlobalConfig;
import cn.ralravex.shopping.model.SubmitShopCard;
import cn.ralravex.shopping.task.ShopCardSubmitTask;

import java.io.Serializable;
import java.util.List;

class CouponOrderCallback implements ApiTask.LoadListener {
    final ProductDetailActivity activity;

    final List products;

    final ShopCardSubmitTask productTask;

    @Override
    public void onFailure(ApiTask request, Object data) {
    }

    @Override
    public void onSuccess(ApiTask request, Object data) {
        SubmitShopCard card = this.productTask.getSubmitShopCard();
        GlobalConfig globalConfig = this.productTask.getGlobalConfig();
        Intent intent = new Intent(activity, OrderActivity.class);
        intent.putExtra("extra_coupon_list", card);
        // The cast throws ClassCastException if the list's class is not Serializable, and its
        // elements must be serializable for the intent to be sent.
        intent.putExtra("extra_product_list", (Serializable) this.products);
        intent.putExtra("extra_pay_config", globalConfig);
        intent.putExtra("extra_new_person", activity.newPerson);
        activity.startActivity(intent);
    }

    CouponOrderCallback(ProductDetailActivity detailActivity, ShopCardSubmitTask task, List list) {
        this.activity = detailActivity;
        this.productTask = task;
        this.products = list;
    }
}
