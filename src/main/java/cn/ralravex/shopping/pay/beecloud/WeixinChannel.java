/*
 * WeChat channel: registers the WeChat app id with BeeCloud when built, checks that WeChat is
 * installed and supports payment, then starts WeixinTask on a new thread and arms the overtime
 * wait. Results arrive later through WeixinCallback and PayController, so pay returns false.
 */
package cn.ralravex.shopping.pay.beecloud;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import cn.beecloud.BCPay;
import cn.ralravex.shopping.pay.BasePayChannel;
import cn.ralravex.shopping.pay.PayCallback;
import cn.ralravex.shopping.pay.PayConfig;
import cn.ralravex.shopping.pay.PayEntity;
import cn.ralravex.shopping.pay.PayMethod;

/**
 * WEIXIN channel
 * 
 */
public class WeixinChannel extends BasePayChannel {

	private void initSdk() {
		Activity activity = getActivity();
		if(activity != null){
			try{
				String appId = PayConfig.getInstance().getAppId();
				// A non-null return is treated as an error message; failures are only logged, so
				// the channel is still built and used.
				String result = BCPay.initWechatPay(activity, appId);
				if(null != result){
					Log.e("Pay","Init Failed"+result);
				}	
			} catch( Exception e) {
				Log.e("Pay","Init Failed",e);
			}
		}
		
	}
	
	public WeixinChannel(Activity activity) {
		super(activity);
		initSdk();
	}

	public boolean isInstalled(Context context) {
		boolean result;
		
		// Both the app check and the pay-support check must pass; if either is false, pay calls
		// onNotInstalled.
		result = BCPay.isWXAppInstalledAndSupported();
		result = result && BCPay.isWXPaySupported();
		
		return result;
	}
	@Override
	public boolean pay(PayEntity info, PayCallback callback) {
		if (callback == null) {
			callback = listener;
		}

		if (!isInstalled(getAppContext())) {
			callback.onNotInstalled(getMethod());
			Log.d("Pay", "wexin not installed or version too old. ");
		} else {
			Activity activity = getActivity();
			// Missing order data or a collected activity fails at once, with no timeout armed.
			if (info != null && activity != null) {
				PayMethod method = getMethod();
				new Thread(new WeixinTask(this, activity, method, info)).start();
				registerTimeout(callback);
			} else {
				callback.onFailed(getMethod());
				Log.d("Pay", "weixin get activity ref failed.");
			}
		}
		
		return false;
	}
	
	@Override
	protected PayMethod getMethod() {
		return PayMethod.WEIXIN;
	}

}
