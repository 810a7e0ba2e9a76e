package cn.ralravex.shopping.activity;

import cn.briletia.common.callback.ApiTask;
import cn.ralravex.shopping.task.ShopcartListTask;

/**
 * Stores the loaded cart list, then redraws the cart with it. A failure leaves the previous list.
 */
class ShopCartLoadCallback implements ApiTask.LoadListener {
    final ShopCartActivity activity;

    final ShopcartListTask productTask;

    @Override
    public void onFailure(ApiTask request, Object data) {
    }

    @Override
    public void onSuccess(ApiTask request, Object data) {
        activity.cartList = productTask.getResult();
        activity.applyCartList();
    }

    ShopCartLoadCallback(ShopCartActivity shopcartactivity, ShopcartListTask shopcartListTask) {
        activity = shopcartactivity;
        productTask = shopcartListTask;
    }
}
