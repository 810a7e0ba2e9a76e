/*
 * Alipay channel: starts AlipayTask on a new thread and arms the controller's overtime wait. The
 * outcome reaches the callback later through AlipayCallback and PayController, so pay itself
 * returns false.
 */
package cn.ralravex.shopping.pay.beecloud;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import cn.briletia.common.util.AppLog;
import cn.ralravex.shopping.pay.BasePayChannel;
import cn.ralravex.shopping.pay.PayCallback;
import cn.ralravex.shopping.pay.PayEntity;
import cn.ralravex.shopping.pay.PayMethod;

/**
 * ALIPAY channel
 * 
 */
public class AlipayChannel extends BasePayChannel {

	public boolean isInstalled(Context context) {
		// Always true, so pay never reports not-installed for Alipay.
		return true;
	}

	public AlipayChannel(Activity activity) {
		super(activity);
	}

	@Override
	public boolean pay(PayEntity info, PayCallback callback) {
		
		AppLog.log("sendMessage=====" + (info != null ? info.getPayTitle() : null));

		// A null callback falls back to the toast listener from BasePayChannel.
		if (callback == null) {
			callback = listener;
		}

		if (!isInstalled(getAppContext())) {
			callback.onNotInstalled(getMethod());
			Log.d("Pay", "alipay not installed or version too old. ");
		} else {
			Activity activity = getActivity();
			// Without order data or a live activity the payment fails at once and no timeout is
			// armed.
			if (info != null && activity != null) {
				PayMethod method = getMethod();
				new Thread(new AlipayTask(this, activity, method, info)).start();
				AppLog.log("sendMessage=====over");
				registerTimeout(callback);
			} else {
				callback.onFailed(getMethod());
				Log.d("Pay", "alipay get activity ref failed.");
			}
		}

		return false;
	}
	
	@Override
	protected PayMethod getMethod() {
		return PayMethod.ALIPAY;
	}

}
