/*
 * Passes each page title the web view reports on to the activity's callback, after the default
 * WebChromeClient handling has run.
 */
package cn.ralravex.shopping.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class BaseWebViewChromeClient extends WebChromeClient {

    final BaseWebViewActivity activity;

    BaseWebViewChromeClient(BaseWebViewActivity baseWebViewActivity) {
        activity = baseWebViewActivity;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);

        // The callback is optional, so without one the title is dropped.
        if (activity.callback != null) {
            activity.callback.onReceivedTitle(view, title);
        }
    }
}
