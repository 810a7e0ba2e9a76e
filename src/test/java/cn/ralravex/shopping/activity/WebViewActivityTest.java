/*
 * Robolectric tests for WebViewActivity that load nothing: they call the activity's WebViewClient,
 * WebChromeClient, JavaScript bridge and download listener directly, as a real WebView would, then
 * read what the shadow WebView recorded and what the activity showed or started. The first test
 * covers the common query params, the loading dialog, titles and back navigation; the second
 * covers the share sheet fed by page JavaScript and the hand-off of other schemes and downloads.
 * The third swaps in PostRecordingWebView through @Config so the signed POST body can be checked,
 * since the stock shadow keeps no record of postUrl.
 */
package cn.ralravex.shopping.activity;

import static cn.ralravex.shopping.testsupport.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.tencent.tauth.Tencent;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.nio.charset.StandardCharsets;

import cn.ralravex.shopping.R;
import cn.ralravex.shopping.api.ApiClient;
import cn.ralravex.shopping.model.User;
import cn.ralravex.shopping.testsupport.TestSupport;
import cn.ralravex.shopping.widget.CustomDialogFragment;

/** Issue 11 job 4: the web view, driven as the WebView drives its clients (it loads nothing here). */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

	/** Robolectric's WebView does not record postUrl: this one does. */
	@Implements(WebView.class)
	public static class PostRecordingWebView extends ShadowWebView {
		/**
		 * Null until postUrl is called; the POST test reads it and postData through
		 * Shadow.extract.
		 */
		String postedUrl;
		byte[] postData;

		/**
		 * Replaces WebView.postUrl for tests that register this shadow, so nothing is sent and
		 * only the last call's url and body are kept.
		 */
		@Implementation
		protected void postUrl(String url, byte[] data) {
			postedUrl = url;
			postData = data;
		}
	}

	@Before
	public void setUp() throws Exception {
		TestSupport.setUp();
	}

	/** The page as the product detail's "商品详情" row opens it (DetailPage). */
	private static WebViewActivity open(String url, String title) {
		Intent intent = new Intent(app(), WebViewActivity.class);
		intent.putExtra("extra_title", title);
		intent.putExtra("extra_url", url);
		return start(intent);
	}

	@Test
	public void loadsAPageWithTheCommonParamsFollowsItsTitleAndGoesBackInHistory() throws Exception {
		User user = login("11000000000");
		String first = ApiClient.getHost() + "/page/product?id=1";
		WebViewActivity web = open(first, "商品详情");
		ShadowWebView view = shadowOf(web.webView);
		// The activity appends its params after the page's own query with '&', so the loaded URL
		// begins with first + "&app_name=xgdb_android&" and also carries the logged-in user's
		// token.
		assertTrue(view.getLastLoadedUrl().startsWith(first + "&app_name=xgdb_android&"));
		assertTrue(view.getLastLoadedUrl().contains("&token=" + user.data.token));

		// the WebView reports the load: the loading dialog shows until the page has finished
		web.webViewClient.onPageStarted(web.webView, first, null);
		// The latest dialog is the loading dialog that onPageStarted opened.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// The shadow's history only grows through pushEntryToHistory; with two entries by the back
		// press below, that press goes back instead of finishing.
		view.pushEntryToHistory(first);
		view.getWebChromeClient().onReceivedTitle(web.webView, "夺宝大师");
		web.webViewClient.onPageFinished(web.webView, first);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// The chrome client received "夺宝大师", yet for the first page the bar still shows the
		// intent's title.
		assertEquals("商品详情", text(web, R.id.title));

		// a link in the page loads in place, and the next page's title shows
		String second = ApiClient.getHost() + "/page/product?id=2";
		// True means the client loads the link itself in the same view; the exact URL match shows
		// a followed link gets no common params appended.
		assertTrue(web.webViewClient.shouldOverrideUrlLoading(web.webView, second));
		assertEquals(second, view.getLastLoadedUrl());
		view.pushEntryToHistory(second);
		view.getWebChromeClient().onReceivedTitle(web.webView, "iPhone 6s");
		// From the second page on, the title the page reports replaces the bar's text.
		assertEquals("iPhone 6s", text(web, R.id.title));

		// With history behind it, back calls goBack exactly once and leaves the activity open; the
		// title bar's back button finishes it regardless of history.
		web.onBackPressed();
		assertEquals(1, view.getGoBackInvocations());
		assertFalse(web.isFinishing());
		web.findViewById(R.id.back).performClick();
		assertTrue(web.isFinishing());
	}

	@Test
	public void appShareOpensTheShareSheetThatSharesTheJsDataAndOtherSchemesOpenOutside() throws Exception {
		WebViewActivity web = open(ApiClient.getHost() + "/page/product?id=1", "商品详情");
		String shareUrl = ApiClient.getHost() + "/page/product?id=1&from=share";
		// The object registered under the JavaScript name "share"; calling initShareData here
		// stands in for the page's own script.
		WebViewActivity.JsShareBridge js = (WebViewActivity.JsShareBridge) shadowOf(web.webView).getJavascriptInterface("share");
		js.initShareData("一元夺宝 iPhone", "快来参与", ApiClient.getHost() + "/img/ff0000.png", shareUrl);

		web.webViewClient.shouldOverrideUrlLoading(web.webView, "app://share");
		// Idling the main looper runs the pending fragment transaction, so findFragmentByTag can
		// find the sheet.
		shadowOf(Looper.getMainLooper()).idle();
		CustomDialogFragment sheet = (CustomDialogFragment) web.getSupportFragmentManager().findFragmentByTag("fragment_share");
		TextView qqLabel = (TextView) sheet.getView().findViewById(R.id.qq).findViewById(R.id.text);
		assertEquals("QQ好友", qqLabel.getText().toString());

		// QQ is installed and answers that the share went out: the app reports the JS page url
		install("com.tencent.mobileqq");
		Tencent.answer = "onComplete";
		sheet.getView().findViewById(R.id.qq).performClick();
		// Polls until the server has received a shareLink request; lastParams then returns that
		// request's params.
		waitFor(new Condition() {
			public boolean holds() throws Exception {
				return lastParams("shareLink") != null;
			}
		});
		// The reported share_token is the url the page passed to initShareData, and the QQ button
		// reports way "3".
		assertEquals(shareUrl, lastParams("shareLink").get("share_token"));
		assertEquals("3", lastParams("shareLink").get("way"));

		// A scheme the view does not load, such as tel:, is handed out as an ACTION_VIEW intent
		// carrying the same Uri.
		web.webViewClient.shouldOverrideUrlLoading(web.webView, "tel:4000000000");
		Intent outside = shadowOf(web).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, outside.getAction());
		assertEquals(Uri.parse("tel:4000000000"), outside.getData());
		String apk = ApiClient.getHost() + "/uploads/app.apk";
		// An apk download is not fetched in place: it is opened outside as a VIEW intent on its
		// URL.
		shadowOf(web.webView).getDownloadListener().onDownloadStart(apk, "", "", "application/vnd.android.package-archive", 1);
		assertEquals(Uri.parse(apk), shadowOf(web).getNextStartedActivity().getData());
	}

	@Test
	@Config(shadows = PostRecordingWebView.class)
	public void aPostPageSendsTheSignedCredentials() throws Exception {
		// extra_http_way true makes the activity post the URL rather than load it, which is why
		// getLastLoadedUrl stays null.
		User user = login("11000000000");
		// as the personal center's "生活优惠" opens it
		Intent intent = new Intent(app(), WebViewActivity.class);
		intent.putExtra("extra_url", "https://mall.example/index.php/account/redirectDuiba");
		intent.putExtra("extra_http_way", true);
		intent.putExtra("extra_title", "生活优惠");
		WebViewActivity web = start(intent);

		PostRecordingWebView view = Shadow.extract(web.webView);
		assertNull(view.getLastLoadedUrl());
		assertEquals("https://mall.example/index.php/account/redirectDuiba", view.postedUrl);
		// The body is the params, then "&&SIGN=", then the MD5 hex of everything before the
		// marker; splitting on the marker yields those two parts.
		String[] body = new String(view.postData, StandardCharsets.UTF_8).split("&&SIGN=");
		assertEquals(DigestUtils.md5Hex(body[0]), body[1]);
		// Prefixing "?" lets Uri parse the params as a query string.
		Uri params = Uri.parse("?" + body[0]);
		assertEquals(user.data.account_id, params.getQueryParameter("account_id"));
		assertEquals(user.data.token, params.getQueryParameter("token"));
		// The timestamp is in milliseconds and must be within one minute of the test's clock.
		assertTrue(Math.abs(Long.parseLong(params.getQueryParameter("timestamp")) - System.currentTimeMillis()) < 60000);
	}
}
