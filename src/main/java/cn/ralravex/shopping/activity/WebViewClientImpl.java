/*
 * Routes link handling and loading-indicator state for the web view activity. Each requested URL
 * is handled here and then offered to the activity's optional callback. Page start shows loading
 * once, and page finish dismisses the dialog and clears isLoading.
 */
package cn.ralravex.shopping.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.ralravex.shopping.util.ShareDialogs;

class WebViewClientImpl extends WebViewClient {

	final BaseWebViewActivity activity;

	WebViewClientImpl(BaseWebViewActivity activity) {
		this.activity = activity;

	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (URLUtil.isNetworkUrl(url)) {
			activity.webView.loadUrl(url);
		}else if(url.equals("app://share")){
			ShareDialogs.showShareDialog(activity);
		}else {

			// Starting the intent throws when no app handles the URL; the exception is swallowed
			// so the page keeps working.
			try {
				Intent intent = new Intent();
				// 设置intent的Action属性
				intent.setAction(Intent.ACTION_VIEW);
				// 设置intent的category属性
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// 设置intent的data属性
				intent.setData(Uri.parse(url));// 访问的Url路径
				// 跳转
				activity.startActivity(intent);
			} catch (Exception e) {
			}
		}
		// With no callback, true tells the web view not to load the URL itself, since network URLs
		// were already loaded above.
		return activity.callback != null ? activity.callback.shouldOverrideUrlLoading(view, url) : true;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		if (activity.callback != null) {
			activity.callback.onPageStarted(view, url, favicon);
		}

		// isLoading stops redirects from calling showLoading again before onPageFinished resets
		// it.
		if (!activity.isLoading) {
			activity.showLoading();
			activity.isLoading = true;
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		if (activity.callback != null) {
			activity.callback.onPageFinished(view, url);
		}

		if (activity.loadingDialog != null) {
			activity.loadingDialog.dismiss();
		}

		activity.isLoading = false;
	}
}
