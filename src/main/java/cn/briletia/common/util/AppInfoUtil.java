/*
 * Reads device and package details through Android system services and the PackageManager. Version
 * name and code are looked up once and kept in static fields, while getImei falls back to an
 * identifier stored through PreferenceUtils, generating and saving one when neither the device nor
 * storage supplies it.
 */
package cn.briletia.common.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AppInfoUtil {
	/**
	 * Null here and -1 below mean not yet looked up; a failed lookup leaves them unchanged so the
	 * next call retries.
	 */
	private static String cachedVersionName = null;
	private static int cachedVersionCode = -1;

	public static int getMemoryClass(Context context) {
		ActivityManager manager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		return manager.getMemoryClass();
	}

	public static String getVersionName(Context context) {
		try {
			if (cachedVersionName == null) {
				// The empty class name plays no part; the component only supplies the context's
				// package name.
				ComponentName comp = new ComponentName(context, "");
				cachedVersionName = context.getPackageManager().getPackageInfo(
						comp.getPackageName(), 0).versionName;
			}
		} catch (PackageManager.NameNotFoundException e) {
		}

		return cachedVersionName;
	}

	public static int getVersionCode(Context context) {
		try {
			if (cachedVersionCode < 0) {
				ComponentName comp = new ComponentName(context, "");
				cachedVersionCode = context.getPackageManager().getPackageInfo(
						comp.getPackageName(), 0).versionCode;
			}
		} catch (PackageManager.NameNotFoundException e) {
		}

		return cachedVersionCode;
	}

	public static Bundle getMetaData(Context context, String packageName) {
		try {
			ApplicationInfo info = context.getPackageManager()
					.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
			return info.metaData;
		} catch (Throwable e) {
			return null;
		}
	}

	public static String getMetaString(Context context, String packageName, String key) {
		Bundle data = getMetaData(context, packageName);
		return (data == null) ? null : data.getString(key);
	}

	public static String getMetaValue(Context context, String key) {
		return getMetaString(context, context.getPackageName(), key);
	}

	public static String getChannel(Context context) {
		String ret = null;

		try {
			ret = getMetaValue(context, "UMENG_CHANNEL");
		} catch (Exception e) {
		}

		return ret;
	}

	public static String getDeviceId(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		return tm.getDeviceId();
	}

	public static String getImei(Context context) {
		String imei = getDeviceId(context);
		// An id counts as unusable when null, empty or all zeros, such as 000000000000000.
		if (imei == null || imei.length() <= 0 || imei.matches("0+")) {
			imei = PreferenceUtils.getInstance(context).getString(
					"pre_key_briletia_log_imei");

			if (imei == null || imei.length() == 0) {
				// 无法获取设备号时，用当前时间加随机数生成一个
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
				String curDate = sdf.format(new Date());
				int rnd1 = (int) (Math.random() * 99999.0);
				int rnd2 = (int) (Math.random() * 99999.0);
				// Tilde, a 14-digit timestamp, then two random numbers in 0..99998 padded to five
				// digits (rnd1 of 42 gives 00042), 25 characters in all.
				imei = String.format("~%s%05d%05d", curDate, rnd1, rnd2);
				PreferenceUtils.getInstance(context).putString(
						"pre_key_briletia_log_imei",
						imei);
			}
		} else {
			// A usable device id overwrites the stored one, so the fallback matches it on later
			// calls.
			PreferenceUtils.getInstance(context).putString(
					"pre_key_briletia_log_imei",
					imei);
		}

		return imei;
	}

	public static String getSubscriberId(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		return tm.getSubscriberId();
	}

	public static String getMacAddress(Context context) {

		WifiManager wifi = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);

		WifiInfo info = wifi.getConnectionInfo();
		if (info == null || info.getMacAddress() == null
				|| info.getMacAddress().length() <= 0) {
			// Returns an empty string, not null, when Wi-Fi reports no MAC.
			return "";
		} else {
			return info.getMacAddress();
		}
	}
}
