/*
 * Feeds push messages to the app as MiPush broadcasts them and checks what the receiver does. A
 * pass-through message with a web link posts a notification whose tap opens the web screen. Other
 * messages start a screen at once, chosen by the link's scheme. The register result stores a
 * device token that later requests carry. Each delivery idles the main looper, so the receiver has
 * run before the checks.
 */
package cn.ralravex.shopping.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.Serializable;
import java.util.Collections;

import cn.ralravex.shopping.R;
import cn.ralravex.shopping.activity.MainActivity;
import cn.ralravex.shopping.activity.RedirectActivity;
import cn.ralravex.shopping.activity.SplashActivity;
import cn.ralravex.shopping.activity.WebViewActivity;
import cn.ralravex.shopping.api.ApiClient;
import cn.ralravex.shopping.api.OneShopApi;
import cn.ralravex.shopping.testsupport.TestSupport;
import cn.ralravex.shopping.util.DeviceTokenManager;

/** Issue 11 jobs 1 and 2: push messages as MiPush delivers them, and the device token. */
@RunWith(RobolectricTestRunner.class)
public class MiPushMessageReceiverTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.setUp();
	}

	/** Delivers a message as the push service does: a broadcast to the app's receiver. */
	static void deliver(Serializable message) {
		Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE);
		// Setting the package keeps the broadcast within this app's receivers.
		intent.setPackage(TestSupport.app().getPackageName());
		// The receiver reads the message back from this Serializable extra.
		intent.putExtra(PushMessageReceiver.EXTRA_MESSAGE, message);
		TestSupport.app().sendBroadcast(intent);
		// Idling runs the receiver and whatever it posted before the caller checks anything.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static MiPushMessage message(int passThrough, String webUri, int notifyId) {
		// Title and description are fixed; the web_uri entry carries the link, and notifyId is the
		// id the tests look the notification up by.
		return new MiPushMessage(passThrough, "新品上架", "iPhone 开抢啦", Collections.singletonMap("web_uri", webUri), notifyId);
	}

	private static NotificationManager notifications() {
		return (NotificationManager) TestSupport.app().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Test
	public void aPassThroughWebLinkPostsANotificationThatOpensTheWebViewAndBackGoesToMain() {
		String url = ApiClient.getHost() + "/page/product?id=1";
		deliver(message(1, url, 7));

		// The notification is looked up by the notifyId given to message, here 7.
		Notification notification = shadowOf(notifications()).getNotification(7);
		assertEquals("新品上架", shadowOf(notification).getContentTitle());
		assertEquals("iPhone 开抢啦", shadowOf(notification).getContentText());
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		WebViewActivity web = TestSupport.start(tap);
		assertEquals("新品上架", ((TextView) web.findViewById(R.id.title)).getText().toString());
		String loaded = shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
		// The link already has a query, so the extra parameters are appended after an ampersand.
		assertTrue(loaded, loaded.startsWith(url + "&app_name=xgdb_android&"));

		web.findViewById(R.id.back).performClick();
		// Back from the pushed page starts the main screen and finishes this one.
		assertEquals(MainActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
		assertTrue(web.isFinishing());
	}

	@Test
	public void otherMessagesOpenAWebOrAppLinkThroughUrlOpenerAndAnythingElseTheSplash() {
		String url = ApiClient.getHost() + "/page/product?id=2";
		deliver(message(0, url, 8));
		// Without pass-through, no notification is posted and the receiver starts the screen
		// itself.
		Intent web = shadowOf(TestSupport.app()).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(url, web.getStringExtra("extra_url"));
		assertTrue(web.getBooleanExtra("extra_back_to_main_enabled", false));

		deliver(message(0, "app://goods?active_id=3", 9));
		Intent link = shadowOf(TestSupport.app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("app://goods?active_id=3", link.getDataString());
		// The app link is a VIEW intent without a component; resolving it shows that the manifest
		// routes it to RedirectActivity.
		assertEquals(RedirectActivity.class.getName(),
				TestSupport.app().getPackageManager().resolveActivity(link, 0).activityInfo.name);

		// A market link is neither a web nor an app link, so the splash screen starts instead.
		deliver(message(0, "market://details?id=cn.ralravex.shopping", 10));
		Intent splash = shadowOf(TestSupport.app()).getNextStartedActivity();
		assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
		// None of the three non-pass-through messages posted a notification.
		assertEquals(0, shadowOf(notifications()).size());
	}

	@Test
	public void theRegisterCommandStoresTheDeviceTokenThatLaterRequestsSend() throws Exception {
		// the app's start asked MiPush to register; its "register" command result arrives now
		shadowOf(Looper.getMainLooper()).idle();
		String token = DeviceTokenManager.getInstance(TestSupport.app()).getDeviceToken();
		// A non-empty token shows that the register result was stored.
		assertFalse(token.isEmpty());

		ApiClient.load(OneShopApi.initialize());
		// The initialize request sends the stored token as its device_token form parameter.
		assertEquals(token, TestSupport.lastParams("initialize").get("device_token"));
	}
}
