/*
 * Reacts to the outcome of paying for one order. On success it asks the activity to query that
 * order's status by order_id. Failure, not-installed and cancellation each show their own toast.
 */
package cn.ralravex.shopping.activity.person;

import cn.briletia.common.widget.CustomToast;
import cn.ralravex.shopping.model.Order;
import cn.ralravex.shopping.pay.PayCallback;
import cn.ralravex.shopping.pay.PayMethod;

class PayResultListener implements PayCallback {
  final RechargeActivity activity;
  final Order order;

  PayResultListener(RechargeActivity activity, Order order) {
    this.activity = activity;
    this.order = order;
  }

  public void onSuccess(PayMethod method) {
    // A reported success leads to a status query for this order rather than being shown directly;
    // order.data must be non-null here.
    this.activity.queryOrderStatus(this.order.data.order_id);
  }

  /**
   * Overtime is ignored, so no message is shown and no query is made.
   */
  public void onOvertime(PayMethod method) {
  }

  public void onFailed(PayMethod method) {
    CustomToast.showText(this.activity.activityContext, "支付失败请重试").show();
  }

  public void onNotInstalled(PayMethod method) {
    CustomToast.showText(this.activity.activityContext, "当前版本不支持或者不支持支付").show();
  }

  public void onCanceled(PayMethod method) {
    CustomToast.showText(this.activity.activityContext, "支付取消").show();
  }
}
