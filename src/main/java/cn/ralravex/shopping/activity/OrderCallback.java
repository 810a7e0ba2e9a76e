/*
 * When the cart submit task succeeds, reads the coupon list and global config held by that task
 * and opens OrderActivity with them and the product list as extras. A failure does nothing, so the
 * user stays on the detail screen.
 */
package cn.ralravex.shopping.activity;

import android.content.Intent;

import cn.briletia.common.callback.ApiTask;
import cn.briletia.common.callback.ApiTask.LoadListener;
import cn.ralravex.shopping.model.GlobalConfig;
import cn.ralravex.shopping.model.SubmitShopCard;
import cn.ralravex.shopping.task.ShopCardSubmitTask;

import java.io.Serializable;
import java.util.List;

class OrderCallback implements LoadListener {
	final PKProductDetailActivity activity;
	final ShopCardSubmitTask loadTask;
	final List products;

	OrderCallback(PKProductDetailActivity activity,
			ShopCardSubmitTask loadTask, List products) {
		this.activity = activity;
		this.loadTask = loadTask;
		this.products = products;
	}

	@Override
	public void onSuccess(ApiTask task, Object data) {
		SubmitShopCard list = loadTask.getSubmitShopCard();
		GlobalConfig config = loadTask.getGlobalConfig();
		Intent intent = new Intent(activity,
				OrderActivity.class);
		intent.putExtra("extra_coupon_list", list);
		// The list is cast to Serializable for putExtra, so the list passed to the constructor
		// must implement it or this line throws ClassCastException.
		intent.putExtra("extra_product_list",
				(Serializable) products);
		intent.putExtra("extra_pay_config", config);
		activity.startActivity(intent);
	}

	@Override
	public void onFailure(ApiTask task, Object data) {
	}
}
