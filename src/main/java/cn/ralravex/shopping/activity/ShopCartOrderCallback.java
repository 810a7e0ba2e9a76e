/*
 * Opens the order screen once the cart-submit request from the shopping cart succeeds. It passes
 * the coupon data, the list given at construction, the payment config and extra_from_detail_list
 * set to true. Failure does nothing.
 */
package cn.ralravex.shopping.activity;

import android.content.Intent;

import cn.briletia.common.callback.ApiTask;
import cn.ralravex.shopping.model.GlobalConfig;
import cn.ralravex.shopping.model.SubmitShopCard;
import cn.ralravex.shopping.task.ShopCardSubmitTask;

import java.io.Serializable;
import java.util.List;

class ShopCartOrderCallback implements ApiTask.LoadListener {

    final ShopCartActivity activity;
    final List list;

    final ShopCardSubmitTask productTask;

    @Override
    public void onFailure(ApiTask request, Object data) {

    }

    @Override
    public void onSuccess(ApiTask request, Object data) {
        SubmitShopCard card = productTask.getSubmitShopCard();
        GlobalConfig globalConfig = productTask.getGlobalConfig();
        Intent intent = new Intent(activity.context, OrderActivity.class);
        intent.putExtra("extra_coupon_list", card);
        intent.putExtra("extra_from_detail_list", true);
        // The cast throws ClassCastException if the list's class is not Serializable, and its
        // elements must be serializable for the intent to be sent.
        intent.putExtra("extra_product_list", (Serializable) list);
        intent.putExtra("extra_pay_config", globalConfig);
        activity.startActivity(intent);

    }

    ShopCartOrderCallback(ShopCartActivity shopcartactivity, ShopCardSubmitTask task, List list) {
        activity = shopcartactivity;
        productTask = task;
        this.list = list;
    }

}
