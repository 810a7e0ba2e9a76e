/*
 * Tests the personal tab on MainActivity's fifth page. Logged in, the page shows the balance, the
 * nickname and the badges, each entry opens its screen, the life entry opens a web page, and
 * logging out resets the page in place. Logged out, an entry that needs an account first starts
 * LoginActivity for a result, and a successful result continues to that entry.
 */
package cn.ralravex.shopping.activity;

import static cn.ralravex.shopping.testsupport.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

import cn.ralravex.shopping.R;
import cn.ralravex.shopping.activity.person.LoginActivity;
import cn.ralravex.shopping.activity.person.MoneyRecordsActivity;
import cn.ralravex.shopping.activity.person.MyBounsActivity;
import cn.ralravex.shopping.activity.person.PersonalInfoActivity;
import cn.ralravex.shopping.activity.person.RechargeActivity;
import cn.ralravex.shopping.activity.person.ScoreActivity;
import cn.ralravex.shopping.activity.person.SettingActivity;
import cn.ralravex.shopping.activity.person.ShopRecordsActivity;
import cn.ralravex.shopping.activity.person.WinRecordsActivity;
import cn.ralravex.shopping.testsupport.TestSupport;
import cn.ralravex.shopping.util.UserManager;

/** Issue 4 job 6: the personal tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class PersonalCenterFragmentTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.setUp();
	}

	@Test
	public void showsTheUserBalanceAndBadgesOpensEachEntryAndLogsOut() throws Exception {
		login("11000000000");
		won(1); // 1 spent, and a prize waiting to be received
		MainActivity main = Tabs.start();
		View page = Tabs.tab(main, 4);
		// 9999 is the seed balance of 10000 less the 1 spent.
		waitShown(page, "9999");
		assertTrue(texts(page).contains("测试用户"));
		assertTrue(page.findViewById(R.id.tv_receive_num).isShown());
		// The prize still waits to be received, so the receive badge shows and the win badge stays
		// hidden.
		assertFalse(page.findViewById(R.id.tv_win_num).isShown());
		assertEquals("2个", text(page, R.id.tv_bouns_num));

		// The two arrays pair by index: clicking each entry must start the screen at the same
		// position, and both the info row and the head image open PersonalInfoActivity.
		int[] entries = { R.id.ll_shop_records, R.id.ll_win_records, R.id.ll_my_bouns, R.id.ll_money_records,
				R.id.ll_personal_info, R.id.tv_recharge, R.id.ll_score, R.id.ll_setting, R.id.iv_head };
		Class<?>[] screens = { ShopRecordsActivity.class, WinRecordsActivity.class, MyBounsActivity.class,
				MoneyRecordsActivity.class, PersonalInfoActivity.class, RechargeActivity.class, ScoreActivity.class,
				SettingActivity.class, PersonalInfoActivity.class };
		for (int i = 0; i < entries.length; i++) {
			page.findViewById(entries[i]).performClick();
			assertEquals(screens[i].getName(), waitStarted(main).getComponent().getClassName());
		}
		page.findViewById(R.id.ll_life).performClick();
		Intent life = waitStarted(main);
		// The life entry opens a web page at an https address ending in the redirect path, with
		// extra_http_way set.
		assertTrue(life.getStringExtra("extra_url").endsWith("/account/redirectDuiba"));
		assertTrue(life.getStringExtra("extra_url").startsWith("https://"));
		assertTrue(life.getBooleanExtra("extra_http_way", false));

		page.findViewById(R.id.tv_login_out).performClick();
		// Logging out resets the page in place: default nickname, zero money, and the badges and
		// logout button hidden.
		assertFalse(UserManager.getInstance(main).isLoggedIn(main));
		assertEquals("立即登录", text(page, R.id.tv_nickname));
		assertEquals("0", text(page, R.id.tv_money));
		assertFalse(page.findViewById(R.id.tv_receive_num).isShown());
		assertFalse(page.findViewById(R.id.tv_bouns_num).isShown());
		assertFalse(page.findViewById(R.id.tv_login_out).isShown());
	}

	@Test
	public void loggedOutAsksForLoginBeforeAGatedEntry() throws Exception {
		MainActivity main = Tabs.start();
		View page = Tabs.tab(main, 4);
		assertEquals("立即登录", text(page, R.id.tv_nickname));
		assertFalse(page.findViewById(R.id.tv_login_out).isShown());

		page.findViewById(R.id.ll_help).performClick();
		// Help needs no login: it opens at once with the title 帮助中心.
		assertEquals("帮助中心", waitStarted(main).getStringExtra("extra_title"));
		page.findViewById(R.id.ll_win_records).performClick();
		ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
		// The login start is also taken off the plain started queue, so the next waitStarted sees
		// the screen opened after login.
		shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		login("11000000000");
		// Delivering RESULT_OK after a real login makes the tab go on to the entry that asked for
		// it.
		shadowOf(main).receiveResult(login.intent, Activity.RESULT_OK, null);
		assertEquals(WinRecordsActivity.class.getName(), waitStarted(main).getComponent().getClassName());
	}
}
