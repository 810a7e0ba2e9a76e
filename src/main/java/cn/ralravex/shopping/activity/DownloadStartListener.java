/*
 * Handles download requests from the web view by passing only the URL to BrowserUtil.open with the
 * activity; user agent, content disposition, MIME type and length are ignored.
 */
package cn.ralravex.shopping.activity;

import android.webkit.DownloadListener;

import cn.briletia.common.util.BrowserUtil;

class DownloadStartListener implements DownloadListener {
	final BaseWebViewActivity activity;
	
	DownloadStartListener(BaseWebViewActivity baseWebViewActivity) {
		this.activity = baseWebViewActivity;
	}
	
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				BrowserUtil.open(activity, url);
			}
		}
