/*
 * Static helpers for checking whether a package is installed, reading this app's own package name
 * once and caching it, testing for blank strings, and computing the screen's pixel area with a
 * fixed fallback.
 */
package cn.briletia.share.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class AppUtil {

	/**
	 * 判断对应的应用是否已经安装
	 */
	public static boolean isPackageInstalled(Context context, String packageName) {
		PackageManager pm = context.getPackageManager();

		// Any exception, including the lookup failure for an absent package, yields false.
		try {
			PackageInfo info = pm.getPackageInfo(packageName, 0);
			return info != null;
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Shared by all callers for the life of the process; stays null after a failed lookup, so the
	 * next call tries again.
	 */
	private static String packageName;

	public static String getPackageName(Context context) {
		try {
			if (packageName == null) {
				// The empty class name is never resolved; the component only supplies the
				// context's package name.
				ComponentName compName = new ComponentName(context, "");
				packageName = context.getPackageManager().getPackageInfo(compName.getPackageName(), 0).packageName;
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return packageName;
	}

	public static boolean isNotBlank(String value) {
		// Whitespace-only strings count as blank, e.g. "  " gives false.
		return value != null && value.trim().length() > 0;
	}

	public static int getScreenArea(Context context) {
		DisplayMetrics dm = getDisplayMetrics(context);
		if (dm != null) {
			return dm.widthPixels * dm.heightPixels;
		}
		// Fallback of 384,000 pixels when the display metrics could not be read.
		return 1280 * 300;
	}

	public static DisplayMetrics getDisplayMetrics(Context context) {
		try {
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics dm = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(dm);
			return dm;
		} catch (Exception e) {
		}
		return null;
	}
}
