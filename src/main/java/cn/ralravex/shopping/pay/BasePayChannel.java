/*
 * Base for payment channels: keeps the activity weakly, supplies a toast callback as the default,
 * and lets subclasses arm the controller's overtime wait once a payment starts.
 */
package cn.ralravex.shopping.pay;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * Implement of pay api.
 */
public abstract class BasePayChannel implements PayHandler {
	
	protected PayCallback listener = new ToastPayListener(this);

	protected Reference<Activity> activityRef;

	private static Context appContext;

	public BasePayChannel(Activity activity) {
		activityRef = new WeakReference<Activity> (activity);

		// Static, so every channel shares it; getAppContext returns null until the first channel
		// is built.
		appContext = activity.getApplicationContext();
	}
	
	public Activity getActivity() {
		return activityRef == null ? null : activityRef.get();
	}

	public static Context getAppContext() {
		return appContext;
	}

	protected abstract PayMethod getMethod();
	

	protected void registerTimeout(PayCallback callback) {
		PayController.getInstance(getAppContext()).beginPay(getMethod(), callback);
	}
}
