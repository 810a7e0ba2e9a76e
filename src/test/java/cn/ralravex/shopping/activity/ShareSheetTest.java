package cn.ralravex.shopping.activity;

import static cn.ralravex.shopping.testsupport.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

import cn.ralravex.shopping.R;
import cn.ralravex.shopping.api.ApiClient;
import cn.ralravex.shopping.api.OneShopApi;
import cn.ralravex.shopping.model.InviteAccountInfo;
import cn.ralravex.shopping.model.Product;
import cn.ralravex.shopping.model.User;
import cn.ralravex.shopping.testsupport.TestSupport;
import cn.ralravex.shopping.widget.CustomDialogFragment;

/**
 * Issue 10: the share sheet of each host, what a share carries, and how its answer ends. The web
 * page's app://share and a QQ success are in WebViewActivityTest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShareSheetTest.SentToQq.class)
public class ShareSheetTest {

	/** Keeps what the app hands to QQ; QQ then gives no answer, as the stand-in's default. */
	@Implements(Tencent.class)
	public static class SentToQq {
		/**
		 * Polled from waitFor; volatile makes a write from another thread visible there.
		 */
		static volatile Bundle params;

		@Implementation
		protected void shareToQQ(Activity activity, Bundle bundle, IUiListener listener) {
			// The listener is never called, so every QQ share ends in the app's 30 s timeout.
			params = bundle;
		}
	}

	@Before
	public void setUp() throws Exception {
		TestSupport.setUp();
		// Clears old entries so the timeout count below sees only this test's log.
		ShadowLog.clear();
	}

	private static String label(View sheet, int id) {
		// Each channel's label is the text view inside its item.
		return ((TextView) sheet.findViewById(id).findViewById(R.id.text)).getText().toString();
	}

	/** The sheet the host's click opened, after its three channels were checked. */
	private static View sheet(FragmentActivity host) {
		frames(500);
		View sheet = ((CustomDialogFragment) host.getSupportFragmentManager().findFragmentByTag("fragment_share")).getView();
		assertEquals("微信好友 朋友圈 QQ好友", label(sheet, R.id.weixin) + " " + label(sheet, R.id.friend_circle) + " "
				+ label(sheet, R.id.qq));
		return sheet;
	}

	/** Shares to QQ from the host's sheet: title, summary, url and image as QQ got them. */
	private static String sentToQq(FragmentActivity host) throws Exception {
		// Reset so the wait below sees this share's bundle, not an earlier one.
		SentToQq.params = null;
		sheet(host).findViewById(R.id.qq).performClick();
		waitFor(new Condition() {
			public boolean holds() {
				return SentToQq.params != null;
			}
		});
		Bundle b = SentToQq.params;
		// Kept in the same order as shareOf, so the two lists compare as strings.
		return Arrays.asList(b.getString("title"), b.getString("summary"), b.getString("targetUrl"),
				b.getString("imageUrl")).toString();
	}

	private static String shareOf(InviteAccountInfo.InviteAccountInfoModel i) {
		return Arrays.asList(i.invite_title, i.invite_desc, i.invite_url, i.invite_icon).toString();
	}

	private static String shareOf(Product p) {
		return Arrays.asList(p.share_name, p.share_desc, p.share_url, p.share_icon).toString();
	}

	/** The home's invite tab (after login) with its invite loaded, as a user opens it. */
	private static MainActivity inviteTab() throws Exception {
		final MainActivity main = start(MainActivity.class);
		main.findViewById(R.id.ll_recommend).performClick();
		waitFor(new Condition() {
			public boolean holds() {
				return ((InviteFragment) main.getFragment(3)).accountInfo != null;
			}
		});
		return main;
	}

	@Test
	public void everyHostsSheetSharesItsScreensDataAndAShareWithNoAnswerTimesOut() throws Exception {
		login("11000000000");
		InviteAccountInfo.InviteAccountInfoModel invite = ApiClient.<InviteAccountInfo>load(OneShopApi.inviteAccountInfo()).data;
		// With QQ installed, the app hands the share to shareToQQ.
		install("com.tencent.mobileqq");

		MainActivity main = inviteTab();
		main.findViewById(R.id.tv_invite).performClick();
		assertEquals(shareOf(invite), sentToQq(main));

		// the product detail and the PK detail as the home and PK tabs open them
		Product product = current(5);
		final ProductDetailActivity detail = start(new Intent(app(),
				ProductDetailActivity.class).putExtra("extra_active_id", product.active_id));
		// Waits for the detail, so the share has data to send.
		waitFor(new Condition() {
			public boolean holds() {
				return detail.activeDetail != null;
			}
		});
		detail.findViewById(R.id.share).performClick();
		assertEquals(shareOf(product), sentToQq(detail));

		Product pkProduct = current(6);
		final PKProductDetailActivity pk = start(new Intent(app(),
				PKProductDetailActivity.class).putExtra("extra_active_id", pkProduct.active_id));
		waitFor(new Condition() {
			public boolean holds() {
				return pk.detail != null;
			}
		});
		pk.findViewById(R.id.share).performClick();
		assertEquals(shareOf(pkProduct), sentToQq(pk));

		// a paid order's success screen offers the invite in its dialog; its image opens the sheet
		BuySucceedActivity done = start(OrderActivityTest.paidFromCart());
		// The latest dialog is the success screen's invite dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.iv_icon).performClick();
		assertEquals(shareOf(invite), sentToQq(done));

		// QQ never answers: after 30 s each share ends in the timeout path, and nothing is reported
		frames(31000);
		int timeouts = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Briletia")) {
			timeouts += item.msg.startsWith("share wait cbk overtime. channel:QQ") ? 1 : 0;
		}
		assertEquals(4, timeouts);
		// A share that times out is never reported to the server.
		assertNull(lastParams("shareLink"));
	}

	@Test
	public void weixinSaysWhenItIsMissingAndASuccessIsReportedToTheServer() throws Exception {
		User before = login("11000000000");
		InviteAccountInfo.InviteAccountInfoModel invite = ApiClient.<InviteAccountInfo>load(OneShopApi.inviteAccountInfo()).data;
		MainActivity main = inviteTab();
		main.findViewById(R.id.tv_invite).performClick();
		sheet(main).findViewById(R.id.weixin).performClick();
		// WeChat is not installed yet.
		assertEquals("您未安装此软件或版本太低", toast());

		// WeChat is installed and answers through the app's wxapi.WXEntryActivity
		install("com.tencent.mm");
		// The answer code WeChat returns; 0 is taken as success.
		WXAPIFactory.answer = 0;
		main.findViewById(R.id.tv_invite).performClick();
		sheet(main).findViewById(R.id.weixin).performClick();
		answerFromWeixin();
		assertEquals("分享成功啦~", toast());
		waitFor(new Condition() {
			public boolean holds() throws Exception {
				return lastParams("shareLink") != null;
			}
		});
		// The report carries the invite URL as its token.
		assertEquals(invite.invite_url, lastParams("shareLink").get("share_token"));
		assertEquals("1", lastParams("shareLink").get("way"));
		// the server counts the day's share task
		assertEquals(before.data.score + 5, ApiClient.<User>load(OneShopApi.accountInfo()).data.score);

		// a cancelled Moments share is only logged; a failed one says so
		WXAPIFactory.answer = -2;
		main.findViewById(R.id.tv_invite).performClick();
		sheet(main).findViewById(R.id.friend_circle).performClick();
		answerFromWeixin();
		// A cancel shows no toast of its own, so the latest toast is still the earlier success.
		assertEquals("分享成功啦~", toast());
		// Matched against the log message exactly as the app writes it.
		assertEquals("share cancaled. channel:WEIXIN, token:" + invite.invite_url,
				ShadowLog.getLogsForTag("Briletia").get(ShadowLog.getLogsForTag("Briletia").size() - 1).msg);
		WXAPIFactory.answer = -4;
		main.findViewById(R.id.tv_invite).performClick();
		sheet(main).findViewById(R.id.weixin).performClick();
		answerFromWeixin();
		assertEquals("分享出了状况，马上再试一次吧!", toast());
	}

	/** WeChat starts the app's entry activity with its answer, as the system starts it. */
	private static void answerFromWeixin() {
		Intent answer = shadowOf(app()).getNextStartedActivity();
		assertEquals("cn.ralravex.shopping.wxapi.WXEntryActivity", answer.getComponent().getClassName());
		start(answer);
		// Runs the entry activity's handling of the answer, including its toast.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
