/*
 * Loads the URL from the launch intent in a web view. By default the URL gets common parameters
 * appended and is handed to the web client; in HTTP-way mode, signed credential parameters are
 * POSTed to the plain URL instead. Pages pass share content through the JavaScript object named
 * share, and the dialog buttons send it to one of four share channels. The intent's title gives
 * way to the page title after in-page navigation, or at once if no title was given. Back steps
 * through web history before leaving the screen.
 */
package cn.ralravex.shopping.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;

import cn.briletia.common.util.StringUtils;
import cn.briletia.share.ShareHandler;
import cn.briletia.share.ShareAPIFactory;
import cn.briletia.share.ShareChannel;
import cn.briletia.share.ShareEntity;
import cn.ralravex.shopping.R;
import cn.ralravex.shopping.widget.CustomDialogFragment;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class WebViewActivity extends BaseWebViewActivity implements
        View.OnClickListener, BaseWebViewActivity.WebViewCallback, CustomDialogFragment.CustomDialogClickListener {

    private boolean pageLoaded;
    private boolean shareDataReady;
    private boolean backToMainEnabled;
    private String pageUrl;
    private boolean httpWay;
    private TextView titleView;
    private String pageTitle;

    private String shareTitle;
    private String shareSummary;
    private String shareUrl;
    private String shareImageUrl;

    /**
     * Empty share fields become empty strings. The token is the stored share URL as is, and may be
     * null if the page never supplied data. Weibo is given a custom image-type element.
     */
    private void share(ShareChannel shareChannel) {
        ShareHandler shareApi = ShareAPIFactory.getInstance(this).getShareApi(this, shareChannel);
        ShareEntity shareEntity = new ShareEntity(ShareEntity.Type.WEBVIEW);
        shareEntity
                .setTitle(TextUtils.isEmpty(shareTitle) ? "" : shareTitle)
                .setSummary(TextUtils.isEmpty(shareSummary) ? "" : shareSummary)
                .setUrl(TextUtils.isEmpty(shareUrl) ? "" : shareUrl)
                .setImageByNetUrl(TextUtils.isEmpty(shareImageUrl) ? "" : shareImageUrl)
                .setCustomElement(ShareChannel.WEIBO, ShareEntity.Type.IMAGE);
        shareEntity.setToken(shareUrl);
        shareApi.share(shareEntity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent startIntent = getIntent();
        pageUrl = startIntent.getStringExtra("extra_url");
        String realUrl = appendCommonParams(pageUrl);
        backToMainEnabled = startIntent.getBooleanExtra("extra_back_to_main_enabled", false);
        pageTitle = startIntent.getStringExtra("extra_title");
        if(!StringUtils.isEmpty(pageTitle)) titleView.setText(pageTitle);
        httpWay = getIntent().getBooleanExtra("extra_http_way", false);
        // Only one of the two loading paths runs: the default hands the parameterized URL to the
        // client, while HTTP-way posts instead.
        if(realUrl != null && !httpWay){
            webViewClient.shouldOverrideUrlLoading(webView, realUrl);
        }
        if(httpWay){
            HashMap<String, String> credentialMap = getCredentialParams();
            // Appends key=encoded-value& for each pair where both key and value are non-empty, in
            // HashMap iteration order. The signature covers this string without its trailing '&';
            // for example, pairs a=1 and b="x y" build "a=1&b=x+y&", and "a=1&b=x+y" is signed.
            StringBuilder sb = new StringBuilder();
            for(Map.Entry<String, String> entry : credentialMap.entrySet()){
                String key = entry.getKey();
                String value = entry.getValue();
                if(StringUtils.isNotEmpty(key) && StringUtils.isNotEmpty(value)) {
                    sb.append(key + "=");
                    sb.append(URLEncoder.encode(value) + "&");
                }
            }
            String s = sb.toString();
            sb.append("&SIGN=" + sign(s.substring(0, s.length() - 1)));
            // Posts to pageUrl as received, not to the URL with the common parameters appended.
            webView.postUrl(pageUrl, sb.toString().getBytes());
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    protected Class getBackTarget() {
        // Null when the extra is absent or false.
        return backToMainEnabled ? MainActivity.class : null;
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void findViews() {
        super.findViews();
        titleView = (TextView) findViewById(R.id.title);
        // Exposes JsShareBridge to page scripts as a global object named share.
        webView.addJavascriptInterface(new JsShareBridge(), "share");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }
        super.onClick(view);
    }

    @Override
    protected WebViewCallback createCallback() {
        return this;
    }

    @Override
    public void onButtonClick(int buttonId) {
        switch (buttonId) {
            case R.id.qq:
                share(ShareChannel.QQ);
                break;
            case R.id.weixin:
                share(ShareChannel.WEIXIN);
                break;
            case R.id.weibo:
                share(ShareChannel.WEIBO);
                break;
            case R.id.friend_circle:
                share(ShareChannel.FRIEND_CIRCLE);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return true;
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {

    }

    public class JsShareBridge {
        @JavascriptInterface
        public void initShareData(String title, String summary, String image_url, String url) {
            shareTitle = title;
            shareSummary = summary;
            shareImageUrl = image_url;
            shareUrl = url;
            shareDataReady = true;
        }

        @JavascriptInterface
        public void initShareData() {

        }
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        if(!StringUtils.isEmpty(shareUrl) & pageLoaded & shareDataReady) {

        }
        // The page title replaces the intent title only after in-page navigation or when no intent
        // title was given. For example, an intent title "Help" stays on the first page and is
        // replaced once the view can go back.
        if(!StringUtils.isEmpty(webView.getTitle()) && (webView.canGoBack() || StringUtils.isEmpty(pageTitle))) {
            titleView.setTextSize(20.0F);
            titleView.setText(webView.getTitle());
        }
    }

    @Override
    public void onReceivedTitle(WebView webView, String title) {
        // Same rule as in onPageFinished, applied as soon as the page reports its title.
        if(!StringUtils.isEmpty(title) && (webView.canGoBack() || StringUtils.isEmpty(pageTitle))) {
            titleView.setTextSize(20.0F);
            titleView.setText(title);
        }
    }
}
