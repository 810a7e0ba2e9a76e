/*
 * Opens a URL with whichever app handles ACTION_VIEW for it, logging instead of throwing when none
 * does.
 */
package cn.briletia.common.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class BrowserUtil {

	/** 用系统浏览器（或能处理该地址的应用）打开url */
	public static void open(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// NEW_TASK lets a non-Activity context, such as the application, start the activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			AppLog.error("BrowserUtil", "no activity for " + url, e);
		}
	}
}
