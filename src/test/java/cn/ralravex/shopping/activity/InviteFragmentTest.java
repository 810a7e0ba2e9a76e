/*
 * Drives the invite tab (index 3) of MainActivity. Logged in, after a friend registers through the
 * server's invite page, the tab shows one invite and 0.00 income. Each entry must open its own
 * activity, and the invite button must add the fragment tagged fragment_share. Logged out, the
 * rules entry opens WebViewActivity on the invite-rule page, while the image and invite entries
 * first start LoginActivity for a result and carry on after the login. opened clicks a view and
 * returns the class name of the activity the click starts.
 */
package cn.ralravex.shopping.activity;

import static cn.ralravex.shopping.testsupport.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.net.URL;

import cn.ralravex.shopping.R;
import cn.ralravex.shopping.activity.invite.ExchangeActivity;
import cn.ralravex.shopping.activity.invite.HrefInviteActivity;
import cn.ralravex.shopping.activity.invite.ImageInviteActivity;
import cn.ralravex.shopping.activity.invite.InviteRecordsActivity;
import cn.ralravex.shopping.activity.invite.ScanInviteActivity;
import cn.ralravex.shopping.activity.person.LoginActivity;
import cn.ralravex.shopping.api.ApiClient;
import cn.ralravex.shopping.model.User;
import cn.ralravex.shopping.testsupport.TestSupport;

/** Issue 4 job 5: the invite tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class InviteFragmentTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.setUp();
	}

	private static String opened(MainActivity main, View view) throws Exception {
		view.performClick();
		// waitStarted waits for the start the click caused and returns its intent.
		return waitStarted(main).getComponent().getClassName();
	}

	@Test
	public void showsInvitesAndIncomeAndOpensEachEntry() throws Exception {
		User user = login("11000000000");
		// a friend registers on the user's invite page
		new URL(ApiClient.getHost() + "/page/invite?from=" + user.data.account_id + "&phone=13900000009").openStream().close();
		MainActivity main = Tabs.start();
		View page = Tabs.tab(main, 3);
		// "1" is the one invite that registration produced.
		waitShown(page, "1");
		assertEquals("0.00", text(page, R.id.tv_money_num));

		assertEquals(ScanInviteActivity.class.getName(), opened(main, page.findViewById(R.id.ll_scan)));
		assertEquals(HrefInviteActivity.class.getName(), opened(main, page.findViewById(R.id.ll_href)));
		assertEquals(ImageInviteActivity.class.getName(), opened(main, page.findViewById(R.id.ll_img)));
		assertEquals(InviteRecordsActivity.class.getName(), opened(main, page.findViewById(R.id.ll_invite_records)));
		assertEquals(ExchangeActivity.class.getName(), opened(main, page.findViewById(R.id.exchange)));
		page.findViewById(R.id.tv_invite).performClick();
		// The share fragment is added asynchronously, so 300 frames run before it is looked up.
		frames(300);
		assertNotNull(main.getSupportFragmentManager().findFragmentByTag("fragment_share"));
	}

	@Test
	public void loggedOutEntriesAskForLoginFirstAndRulesOpenInTheWebView() throws Exception {
		MainActivity main = Tabs.start();
		View page = Tabs.tab(main, 3);
		page.findViewById(R.id.ll_rules).performClick();
		// The rules entry needs no login, so it opens the web view directly.
		Intent rules = waitStarted(main);
		assertEquals(WebViewActivity.class.getName(), rules.getComponent().getClassName());
		assertTrue(rules.getStringExtra("extra_url").endsWith("/single/invite_rule"));

		int[] entries = { R.id.ll_img, R.id.tv_invite };
		for (int entry : entries) {
			page.findViewById(entry).performClick();
			// The login screen is started for a result, so it shows up in the for-result queue.
			ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
			// The plain started-activity queue is also taken from here, so the check after the
			// loop reads only what starts later.
			shadowOf(main).getNextStartedActivity();
			assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
			// The login happens only before the second result, so the first RESULT_OK arrives
			// while the user is still logged out.
			if (entry == R.id.tv_invite) {
				login("11000000000");
			}
			shadowOf(main).receiveResult(login.intent, Activity.RESULT_OK, null);
		}
		// after the login, the entries the user asked for open
		assertEquals(ImageInviteActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// As in the logged-in test, 300 frames run before the share fragment is looked up.
		frames(300);
		assertNotNull(main.getSupportFragmentManager().findFragmentByTag("fragment_share"));
	}
}
