/*
 * Maps each payment outcome to what the order screen does next: a successful payment goes to the
 * order activity's pay-result check, while failure, cancel and a missing payment app each show a
 * short toast.
 */
package cn.ralravex.shopping.activity;

import cn.briletia.common.widget.CustomToast;
import cn.ralravex.shopping.model.Order;
import cn.ralravex.shopping.pay.PayCallback;
import cn.ralravex.shopping.pay.PayMethod;

/**
 * Reports the result of a payment; on success the pay result is checked, which opens the
 * success or the fail screen.
 */
class OrderPayCallback implements PayCallback {

    final OrderActivity activity;
    final Order order;

    OrderPayCallback(OrderActivity activity, Order order) {
        this.activity = activity;
        this.order = order;
    }

    @Override
    public void onSuccess(PayMethod method) {
        // Both order and order.data must be non-null here, or this throws.
        activity.checkPayResult(order.data.order_id);
    }

    @Override
    public void onOvertime(PayMethod method) {

    }

    @Override
    public void onFailed(PayMethod method) {
        CustomToast.showText(activity.context, "支付失败请重试").show();
    }

    @Override
    public void onNotInstalled(PayMethod method) {
        CustomToast.showText(activity.context, "您未安装微信或者当前版本不支持支付").show();
    }

    @Override
    public void onCanceled(PayMethod method) {
        CustomToast.showText(activity.context, "支付取消").show();
    }
}
