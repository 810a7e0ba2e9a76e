/*
 * After the shop-card submit succeeds, starts OrderActivity with three extras. The submit result
 * goes as extra_coupon_list, the chosen products as extra_product_list and the global config as
 * extra_pay_config. A failed submit does nothing, so the user stays on the current screen.
 */
package cn.ralravex.shopping.activity;

import android.content.Intent;

import cn.briletia.common.callback.ApiTask;
import cn.ralravex.shopping.model.GlobalConfig;
import cn.ralravex.shopping.model.SubmitShopCard;
import cn.ralravex.shopping.task.ShopCardSubmitTask;

import java.io.Serializable;
import java.util.List;

class OrderNavigationCallback implements ApiTask.LoadListener {

	final BounsActiveActivity activity;
	final ShopCardSubmitTask request;
	final List products;

	OrderNavigationCallback(BounsActiveActivity activity, ShopCardSubmitTask task, List products) {
		this.activity = activity;
		this.request = task;
		this.products = products;
	}

	@Override
	public void onSuccess(ApiTask task, Object result) {
		SubmitShopCard cardResult = request.getSubmitShopCard();
		GlobalConfig globalConfig = request.getGlobalConfig();

		Intent intent = new Intent(activity, OrderActivity.class);
		intent.putExtra("extra_coupon_list", cardResult);
		// The list is cast to Serializable for putExtra, so its runtime class must implement
		// Serializable or the cast throws.
		intent.putExtra("extra_product_list", (Serializable) products);
		intent.putExtra("extra_pay_config", globalConfig);
		activity.startActivity(intent);
	}

	@Override
	public void onFailure(ApiTask task, Object result) {
	}

}
