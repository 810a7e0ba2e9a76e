package cn.ralravex.shopping.activity;

import cn.briletia.common.callback.ApiTask;
import cn.ralravex.shopping.model.Order;
import cn.ralravex.shopping.task.CreateOrderTask;

/**
 * Turns a created order into either a pay-result check or a payment.
 */
class OrderCreateCallback implements ApiTask.LoadListener {

    final OrderActivity activity;
    final CreateOrderTask orderTask;

    OrderCreateCallback(OrderActivity activity, CreateOrderTask orderTask) {
        this.activity = activity;
        this.orderTask = orderTask;
    }

    @Override
    public void onSuccess(ApiTask task, Object result) {
        Order order = orderTask.getResult();
        // The pay button is enabled again on both success and failure, so the user can retry.
        activity.payButton.setEnabled(true);
        // pay_type 0 skips payment and goes straight to the pay-result check. A null order or null
        // data goes to startPay.
        if (order != null && order.data != null && order.data.pay_type == 0) {
            activity.checkPayResult(order.data.order_id);
        } else {
            activity.startPay(order);
        }
    }

    @Override
    public void onFailure(ApiTask task, Object result) {
        activity.payButton.setEnabled(true);
    }
}
