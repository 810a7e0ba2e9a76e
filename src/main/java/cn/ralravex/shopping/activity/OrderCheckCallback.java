/*
 * Handles the result of an InviteCheckTask after payment. A nonzero is_pay opens the success
 * screen with the pay data, the invite info, the activity's pay config and its new-person flag,
 * then finishes the order screen. A zero or missing result, or a task failure, opens the failure
 * screen and leaves the order screen open.
 */
package cn.ralravex.shopping.activity;

import android.content.Intent;

import cn.briletia.common.callback.ApiTask;
import cn.ralravex.shopping.cart.ProductManager;
import cn.ralravex.shopping.model.CheckResult;
import cn.ralravex.shopping.model.InviteAccountInfo;
import cn.ralravex.shopping.task.InviteCheckTask;

class OrderCheckCallback implements ApiTask.LoadListener {
	final OrderActivity orderActivity;
	final InviteCheckTask orderTask;

	OrderCheckCallback(OrderActivity orderActivity, InviteCheckTask orderTask) {
		this.orderActivity = orderActivity;
		this.orderTask = orderTask;
	}

	@Override
	public void onSuccess(ApiTask task, Object result) {
		CheckResult checkResult = orderTask.getCheckResult();
		InviteAccountInfo inviteInfo = orderTask.getInviteInfo();
		// All three null checks must pass before is_pay is read; any null falls through to the
		// failure screen.
		if(checkResult != null && checkResult.data != null && checkResult.data.is_pay != 0 ) {   // 支付成功
			Intent intent = new Intent(orderActivity.context, BuySucceedActivity.class);
			intent.putExtra("extra_pay_info", checkResult.data);
			intent.putExtra("extra_pay_share", inviteInfo);
			intent.putExtra("extra_pay_share_image", orderActivity.payConfig);
			intent.putExtra("extra_new_person", orderActivity.newPerson);
			orderActivity.startActivity(intent);

			// The cart is cleared only for orders started with fromDetailList set; otherwise the
			// products stay in ProductManager.
			if(orderActivity.fromDetailList) {
				ProductManager.getInstance(orderActivity.context).clearProducts();
			}
			orderActivity.finish();
		} else{
			Intent intent = new Intent(orderActivity.context, BuyFailActivity.class);
			orderActivity.startActivity(intent);
		}
	}

	@Override
	public void onFailure(ApiTask task, Object result) {
		orderActivity.startActivity(new Intent(orderActivity.context, BuyFailActivity.class));
	}
}
