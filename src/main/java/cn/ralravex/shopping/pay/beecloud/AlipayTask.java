/*
 * Runnable started by AlipayChannel on its own thread: requests an Alipay payment from BeeCloud
 * with the entity's title, amount in cents, order id and optional map, passing an AlipayCallback
 * that reads this task's activity and method.
 */
package cn.ralravex.shopping.pay.beecloud;

import android.app.Activity;

import cn.beecloud.BCPay;
import cn.briletia.common.util.AppLog;
import cn.ralravex.shopping.pay.PayEntity;
import cn.ralravex.shopping.pay.PayMethod;

/**
 * Task of pay execute, with ali pay
 */
class AlipayTask implements Runnable {

	final AlipayChannel channel;
	/**
	 * Held strongly, unlike the channel's weak reference, so the callback can still post to its UI
	 * thread.
	 */
	final Activity activity;
	final PayMethod method;
	final PayEntity entity;
	
	/**
	 * Normal ctor
	 */
	AlipayTask(AlipayChannel channel, Activity activity, PayMethod method, PayEntity entity) {
		this.channel = channel;
		this.activity = activity;
		this.method = method;
		this.entity = entity;
	}
	
	@Override
	public void run() {
		AppLog.log("run=====");

        AlipayCallback callback = new AlipayCallback(this);
        
        
        AppLog.log("\tBCPay.getInstance(act).reqAliPaymentAsync=====");
        BCPay.getInstance(activity).reqAliPaymentAsync(
                entity.getPayTitle(), //订单标题
                entity.getPayNum(), //订单总金额, 以分为单位. Int类型
                entity.getOrderId(), //商户订单号
                entity.getOptional(), //可选字段
                callback);
	}
}
