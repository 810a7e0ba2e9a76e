/*
 * After the cart is submitted, opens the order screen with three extras read from the finished
 * task: the submit response, the product list and the global pay config. A failed submit does
 * nothing.
 */
package cn.ralravex.shopping.activity;

import android.content.Intent;

import cn.briletia.common.callback.ApiTask;
import cn.ralravex.shopping.model.GlobalConfig;
import cn.ralravex.shopping.model.SubmitShopCard;
import cn.ralravex.shopping.task.ShopCardSubmitTask;

import java.io.Serializable;
import java.util.List;

class ShopCardSubmitCallback implements ApiTask.LoadListener {

    final MainActivity activity;
    final ShopCardSubmitTask submitTask;
    final List products;

    ShopCardSubmitCallback(MainActivity activity, ShopCardSubmitTask submitTask, List products) {
        this.activity = activity;
        this.submitTask = submitTask;
        this.products = products;
    }

    @Override
    public void onSuccess(ApiTask task, Object result) {
        SubmitShopCard card = submitTask.getSubmitShopCard();
        GlobalConfig config = submitTask.getGlobalConfig();
        Intent intent = new Intent(activity, OrderActivity.class);
        intent.putExtra("extra_coupon_list", card);
        // The cast throws ClassCastException if the caller's list is not Serializable, so callers
        // must pass a serializable list such as ArrayList.
        intent.putExtra("extra_product_list", (Serializable) products);
        intent.putExtra("extra_pay_config", config);
        activity.startActivity(intent);
    }

    @Override
    public void onFailure(ApiTask task, Object result) {
    }
}
