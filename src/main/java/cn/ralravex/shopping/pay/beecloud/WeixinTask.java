/*
 * Runnable started by WeixinChannel on its own thread: requests a WeChat payment from BeeCloud
 * with the entity's title, amount in cents, order id and optional map, passing a WeixinCallback
 * that reads this task's activity and method.
 */
package cn.ralravex.shopping.pay.beecloud;

import android.app.Activity;

import cn.beecloud.BCPay;
import cn.ralravex.shopping.pay.PayEntity;
import cn.ralravex.shopping.pay.PayMethod;

class WeixinTask implements Runnable {

	final WeixinChannel channel;
	/**
	 * Held strongly so the callback can post its result to this activity's UI thread.
	 */
	final Activity activity;
	final PayMethod method;
	final PayEntity entity;

	/**
	 * Normal ctor
	 */
	WeixinTask(WeixinChannel channel, Activity activity, PayMethod method, PayEntity entity) {
		this.channel = channel;
		this.activity = activity;
		this.method = method;
		this.entity = entity;
	}
	
	@Override
	public void run() {
        WeixinCallback callback = new WeixinCallback(this);

        BCPay.getInstance(activity).reqWXPaymentAsync(
        		entity.getPayTitle(), //订单标题
        		entity.getPayNum(), //订单金额(分)
        		entity.getOrderId(), //订单流水号
                entity.getOptional(), //扩展参数
                callback); //BCCallback 回调
	}

}
