/*
 * Runs after the cart-submit request from the product detail screen succeeds. It opens the order
 * screen with everyNumber, periodCount and extra_many_pay set to true, plus the coupon data, the
 * loaded detail's product data and the payment config. Failure does nothing, so the user stays on
 * the detail screen.
 */
package cn.ralravex.shopping.activity;

import android.content.Intent;

import cn.briletia.common.callback.ApiTask;
import cn.ralravex.shopping.model.GlobalConfig;
import cn.ralravex.shopping.model.SubmitShopCard;
import cn.ralravex.shopping.task.ShopCardSubmitTask;

class ProductOrderCallback implements ApiTask.LoadListener {
    final ProductDetailActivity activity;

    final int everyNumber;

    final int periodCount;

    final ShopCardSubmitTask productTask;

    @Override
    public void onFailure(ApiTask request, Object data) {
    }

    @Override
    public void onSuccess(ApiTask request, Object data) {
        SubmitShopCard card = this.productTask.getSubmitShopCard();
        GlobalConfig globalConfig = this.productTask.getGlobalConfig();
        Intent intent = new Intent(activity, OrderActivity.class);
        intent.putExtra("extra_every_number", this.everyNumber);
        intent.putExtra("extra_period_count", this.periodCount);
        intent.putExtra("extra_many_pay", true);
        intent.putExtra("extra_coupon_list", card);
        // activity.activeDetail must already be set, as ProductDetailLoadCallback does on success;
        // if it is null, this line throws.
        intent.putExtra("extra_product_list", activity.activeDetail.data);
        intent.putExtra("extra_pay_config", globalConfig);
        activity.startActivity(intent);
    }

    ProductOrderCallback(ProductDetailActivity detailActivity, ShopCardSubmitTask task, int everyNumber, int periodCount) {
        this.activity = detailActivity;
        this.productTask = task;
        this.everyNumber = everyNumber;
        this.periodCount = periodCount;
    }
}
