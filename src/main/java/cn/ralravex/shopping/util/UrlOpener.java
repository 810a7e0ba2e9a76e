/*
 * Sends a URL either to the in-app WebViewActivity or to BrowserUtil. The shorter overloads
 * default to no title and a targetFlag of 1.
 */
package cn.ralravex.shopping.util;

import android.content.Context;
import android.content.Intent;
import android.webkit.URLUtil;

import cn.briletia.common.util.BrowserUtil;
import cn.ralravex.shopping.activity.WebViewActivity;

public class UrlOpener {
	
	public static void openUrl(Context context, String url) {
		openUrl(context, url, 1);
	}

	public static void openUrl(Context context, String url, int targetFlag) {
		openUrl(context, url, null, targetFlag);
	}

	public static void openUrl(Context context, String url, String title,
                               int targetFlag) {
		// A null URL is ignored silently.
		if (url == null)
			return;
		// Only http and https URLs can open in the app; any other URL goes to BrowserUtil.open.
		if (URLUtil.isNetworkUrl(url)) {
			// Only the lowest bit is tested. For example, targetFlag 3 opens in the app, while 2
			// or 0 opens the browser.
			if ((targetFlag & 1) != 0) {
				Intent intent = new Intent(context, WebViewActivity.class);
				intent.putExtra("extra_url", url);
				if (title != null)
					intent.putExtra("extra_title", title);
				intent.putExtra("extra_back_to_main_enabled", true);
				// NEW_TASK allows the start from a context that is not an activity. CLEAR_TOP
				// closes any activities above an existing WebViewActivity in the task.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(intent);
			} else {
				BrowserUtil.open(context, url);
			}
		} else {
			BrowserUtil.open(context, url);
		}
	}

}
