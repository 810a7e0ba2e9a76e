/*
 * Opens OrderActivity once a cart submit task succeeds. It passes the submit result, the global
 * pay config, and the per-period number and period count given at construction, with the many-pay
 * flag set; a failure opens nothing.
 */
package cn.ralravex.shopping.activity;

import android.content.Intent;

import cn.briletia.common.callback.ApiTask;
import cn.ralravex.shopping.model.GlobalConfig;
import cn.ralravex.shopping.model.SubmitShopCard;
import cn.ralravex.shopping.task.ShopCardSubmitTask;

class ManyPayOrderCallback implements ApiTask.LoadListener {
	final MainActivity activity;
	final ShopCardSubmitTask productTask;
	final int everyNumber;
	final int periodCount;

	ManyPayOrderCallback(MainActivity activity, ShopCardSubmitTask productTask,
			int everyNumber, int periodCount) {
		this.activity = activity;
		this.productTask = productTask;
		this.everyNumber = everyNumber;
		this.periodCount = periodCount;
	}

	@Override
	public void onSuccess(ApiTask sender, Object userdata) {
		SubmitShopCard submitShopCard = productTask.getSubmitShopCard();
		GlobalConfig globalConfig = productTask.getGlobalConfig();

		Intent intent = new Intent(activity, OrderActivity.class);
		intent.putExtra("extra_every_number", everyNumber);
		intent.putExtra("extra_period_count", periodCount);
		intent.putExtra("extra_many_pay", true);
		intent.putExtra("extra_coupon_list", submitShopCard);
		// Read from the activity when the callback runs, not when it was built, so the order gets
		// whatever currentProduct holds at that moment.
		intent.putExtra("extra_product_list", activity.currentProduct);
		intent.putExtra("extra_pay_config", globalConfig);
		activity.startActivity(intent);
	}

	@Override
	public void onFailure(ApiTask sender, Object userdata) {
	}
}
