package cn.ralravex.shopping.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.webkit.WebView;

import cn.briletia.common.d.UrlParts;
import cn.briletia.common.util.Md5Utils;
import cn.briletia.common.util.ServerTimeUtil;
import cn.ralravex.shopping.R;
import cn.ralravex.shopping.api.ApiClient;
import cn.ralravex.shopping.util.UserManager;
import cn.ralravex.shopping.widget.LoadingDialog;

import java.util.HashMap;

/**
 * Base of the web page screens: the layout's web view (R.id.webview) with JavaScript on, the
 * app's client (WebViewClientImpl), chrome client and download listener, and a loading dialog
 * while a page loads. Subclasses get the page events through createCallback().
 */
public abstract class BaseWebViewActivity extends BaseFrameActivity {

	/** The page events that the clients pass on to the screen. */
	public interface WebViewCallback {
		boolean shouldOverrideUrlLoading(WebView view, String url);

		void onPageStarted(WebView view, String url, Bitmap favicon);

		void onPageFinished(WebView view, String url);

		void onReceivedTitle(WebView view, String title);
	}

	protected WebView webView;
	protected WebViewClientImpl webViewClient;
	protected WebViewCallback callback;
	protected boolean isLoading;
	protected Dialog loadingDialog;

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void findViews() {
		super.findViews();
		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// Built before the clients, which take it from the activity. It is null unless a subclass
		// overrides createCallback().
		callback = createCallback();
		webViewClient = new WebViewClientImpl(this);
		webView.setWebViewClient(webViewClient);
		webView.setWebChromeClient(new BaseWebViewChromeClient(this));
		webView.setDownloadListener(new DownloadStartListener(this));
	}

	protected WebViewCallback createCallback() {
		return null;
	}

	protected void showLoading() {
		// Created once and reused for every later load.
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this);
		}
		loadingDialog.show();
	}

	/**
	 * The url with the app's common request parameters (device, version, user token) added to its
	 * query; null stays null.
	 */
	protected String appendCommonParams(String url) {
		if (url == null) {
			return null;
		}
		return new ApiClient.CommonHeaders(this, new UrlParts(url, "", null)).buildUrl(false, false);
	}

	/**
	 * The signed-in user's credentials that a page opened by POST receives, signed by sign().
	 */
	protected HashMap<String, String> getCredentialParams() {
		UserManager userManager = UserManager.getInstance(this);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("account_id", userManager.getAccountId());
		params.put("token", userManager.getToken());
		// The timestamp is ServerTimeUtil's clock plus ApiClient's server offset, as a decimal
		// string.
		params.put("timestamp", "" + (ServerTimeUtil.getCurrentTimeMillis() + ApiClient.getServerTimeOffset()));
		return params;
	}

	/** The signature of a parameter string: its MD5 in hex. */
	protected String sign(String params) {
		// HashMap has no key order, so the caller must build the parameter string in a fixed order
		// before signing it.
		return Md5Utils.md5(params);
	}
}
