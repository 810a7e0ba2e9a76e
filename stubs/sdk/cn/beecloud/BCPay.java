// Stand-in for the BeeCloud payment SDK (cn.beecloud.BCPay), through which the app pays by WeChat
// pay and Alipay. Billing is an outside service: it answers unpaid ("CANCEL") unless a test sets
// BCPay.answer. Set to "SUCCESS", it first tells the server the order is paid, as the payment
// service's notice would (POST <api_host>/payNotify, form param order_id), then answers SUCCESS.
// Set to "SUCCESS_UNNOTIFIED", it answers SUCCESS and sends no notice, as when the notice has not
// reached the server yet.
// WeChat pay is there only when the WeChat app (package com.tencent.mm) is installed.
package cn.beecloud;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import cn.beecloud.async.BCCallback;
import cn.beecloud.entity.BCPayResult;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class BCPay {

	/** What every payment answers: "CANCEL" (default) or "FAIL" leave it unpaid; only a test sets "SUCCESS" or "SUCCESS_UNNOTIFIED". */
	public static volatile String answer = "CANCEL";

	private static Context appContext;

	private final Activity activity;

	private BCPay(Activity activity) {
		this.activity = activity;
	}

	public static BCPay getInstance(Activity activity) {
		return new BCPay(activity);
	}

	/** Returns null when the WeChat pay setup went through, else the reason. */
	public static String initWechatPay(Activity activity, String wechatAppId) {
		appContext = activity.getApplicationContext();
		return null;
	}

	public static boolean isWXAppInstalledAndSupported() {
		try {
			return appContext != null && appContext.getPackageManager().getPackageInfo("com.tencent.mm", 0) != null;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static boolean isWXPaySupported() {
		return isWXAppInstalledAndSupported();
	}

	/**
	 * This stub ignores title, fen and optional and contacts no payment service; only BCPay.answer
	 * decides the result.
	 */
	public void reqWXPaymentAsync(String title, int fen, String billNum, Map<String, String> optional, BCCallback callback) {
		new Thread(new PayRequest(activity, billNum, callback)).start();
	}

	public void reqAliPaymentAsync(String title, int fen, String billNum, Map<String, String> optional, BCCallback callback) {
		new Thread(new PayRequest(activity, billNum, callback)).start();
	}

	private static class PayRequest implements Runnable {
		final Activity activity;
		final String billNum;
		final BCCallback callback;

		PayRequest(Activity activity, String billNum, BCCallback callback) {
			this.activity = activity;
			this.billNum = billNum;
			this.callback = callback;
		}

		@Override
		public void run() {
			String result = answer;
			String errMsg = result;
			if ("SUCCESS".equals(result)) {
				try {
					notifyPaid();
				} catch (IOException e) {
					result = "FAIL";
					errMsg = "pay notice failed: " + e.getMessage();
				}
			} else if ("SUCCESS_UNNOTIFIED".equals(result)) {
				result = "SUCCESS";
			}
			callback.done(new BCPayResult(result, "SUCCESS".equals(result) ? 0 : -1, errMsg, "bill " + billNum));
		}

		private void notifyPaid() throws IOException {
			int id = activity.getResources().getIdentifier("api_host", "string", activity.getPackageName());
			URL url = new URL(activity.getResources().getString(id) + "/payNotify");
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			try {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
				OutputStream out = conn.getOutputStream();
				out.write(("order_id=" + URLEncoder.encode(billNum, "UTF-8")).getBytes("UTF-8"));
				out.close();
				int status = conn.getResponseCode();
				if (status / 100 != 2) {
					throw new IOException("HTTP " + status);
				}
				InputStream in = conn.getInputStream();
				while (in.read() != -1) {
				}
				in.close();
			} finally {
				conn.disconnect();
			}
		}
	}
}
