/*
 * Hands the order returned by the order task to the recharge activity's handlePayOrder, which gets
 * whatever getResult returns, null included; a failure does nothing.
 */
package cn.ralravex.shopping.activity.person;

import cn.briletia.common.callback.ApiTask;
import cn.ralravex.shopping.model.Order;
import cn.ralravex.shopping.task.OrderTask;

/**
 * 订单加载结束的回调
 */
class OrderLoadCallback implements ApiTask.LoadListener {
	final RechargeActivity activity;
	final OrderTask requestTask;

	OrderLoadCallback(RechargeActivity activity, OrderTask task) {
		this.activity = activity;
		this.requestTask = task;
	}

	@Override
	public void onSuccess(ApiTask task, Object result) {
		Order order = requestTask.getResult();
		activity.handlePayOrder(order);
	}

	@Override
	public void onFailure(ApiTask task, Object error) {
	}
}
