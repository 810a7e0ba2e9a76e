/*
 * Drives the login screen under Robolectric: it opens the screen with or without the new-user
 * extra, checks phone validation and the countdown on the code button, and logs in with a phone
 * and code to see where each kind of user is sent. The first test opens the screen twice within
 * one test, because the guide screen is started only on the first opening.
 */
package cn.ralravex.shopping.activity.person;

import static cn.ralravex.shopping.testsupport.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import cn.jpush.android.api.JPushInterface;
import cn.ralravex.shopping.R;
import cn.ralravex.shopping.activity.MainActivity;
import cn.ralravex.shopping.activity.ProductDetailActivity;
import cn.ralravex.shopping.activity.guide.LoginGuideActivity;
import cn.ralravex.shopping.model.User;
import cn.ralravex.shopping.testsupport.TestSupport;
import cn.ralravex.shopping.util.UserManager;

/** Issue 7 job 1: login with an SMS code, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.setUp();
	}

	/** The login screen as the new-user bonus dialog (or, without the flag, the "me" tab) opens it. */
	private static ActivityController<LoginActivity> open(boolean newPerson) {
		// The extra is added only when newPerson is true, so a false call sends an intent with no
		// such key at all. setup() takes the activity through create, start and resume before the
		// controller is returned.
		Intent intent = new Intent(app(), LoginActivity.class);
		if (newPerson) {
			intent.putExtra("extra_new_person_login", true);
		}
		return Robolectric.buildActivity(LoginActivity.class, intent).setup();
	}

	/**
	 * The cast is unchecked, so id must name an EditText in the shown activity's layout.
	 */
	private static void type(Activity login, int id, String text) {
		((EditText) login.findViewById(id)).setText(text);
	}

	@Test
	public void checksPhoneAndCodeCountsDownAndGuidesOnce() throws Exception {
		ActivityController<LoginActivity> first = open(true);
		LoginActivity login = first.get();
		// Opening as a new person starts the guide screen first, and waitStarted returns that
		// intent.
		assertEquals(LoginGuideActivity.class.getName(), waitStarted(login).getComponent().getClassName());

		// Seven digits, fewer than the eleven of a valid number, so the code request is refused
		// with a toast and no countdown starts.
		type(login, R.id.et_phone, "1390000");
		login.findViewById(R.id.tv_code).performClick();
		assertEquals("您输入的手机号有误请重新输入", toast());
		type(login, R.id.et_phone, "13900000001");
		login.findViewById(R.id.tv_code).performClick();
		// A valid number starts a 60-second countdown on the button, which stays disabled while it
		// runs.
		assertEquals("60秒后重试", text(login, R.id.tv_code));
		assertFalse(login.findViewById(R.id.tv_code).isEnabled());
		// After 55 s the countdown is still running. 7 s more makes 62 s, past the 60 s mark, so
		// the label comes back and the button is enabled again.
		frames(55000);
		assertFalse(login.findViewById(R.id.tv_code).isEnabled());
		frames(7000);
		assertEquals("获取验证码", text(login, R.id.tv_code));
		assertTrue(login.findViewById(R.id.tv_code).isEnabled());
		// No code was typed, so the login stops at the empty-code check.
		login.findViewById(R.id.tv_login).performClick();
		assertEquals("验证码不能为空", toast());
		first.destroy();

		// the guide shows only the first time
		ActivityController<LoginActivity> second = open(true);
		// No intent is started on the second opening even though newPerson is true again, so the
		// guide is shown once only.
		assertNull(shadowOf(second.get()).getNextStartedActivity());
		second.destroy();
	}

	@Test
	public void codeLogsInThroughTheServer() throws Exception {
		ActivityController<LoginActivity> controller = open(true);
		final LoginActivity login = controller.get();
		waitStarted(login);
		type(login, R.id.et_phone, "13900000002");
		type(login, R.id.et_code, "8521");
		login.findViewById(R.id.tv_login).performClick();
		// Login goes through the server, so the test waits for the next screen to be launched
		// instead of reading it at once.
		Intent next = waitStarted(login);
		// a new user goes on to the new-user product
		assertEquals(ProductDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("extra_product_id", 0));
		assertTrue(next.getBooleanExtra("extra_new_person", false));
		// After starting the product screen, the login screen reports RESULT_OK and finishes.
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertTrue(login.isFinishing());
		final User user = UserManager.getInstance(login).getUser();
		assertFalse(user.isEmpty());
		waitFor(new Condition() {
			@Override
			public boolean holds() {
				// The push alias is set after login and not at once, so the test polls until it
				// equals the user's account id.
				return user.data.account_id.equals(JPushInterface.alias);
			}
		});
		controller.destroy();

		// a known user returns to the main screen
		controller = open(false);
		type(controller.get(), R.id.et_phone, "11000000000");
		type(controller.get(), R.id.et_code, "8521");
		controller.get().findViewById(R.id.tv_login).performClick();
		assertEquals(MainActivity.class.getName(), waitStarted(controller.get()).getComponent().getClassName());
		// 11000000000 is an account that already exists with this nickname, which is why it goes
		// to the main screen and not the new-user product.
		assertEquals("测试用户", UserManager.getInstance(login).getUser().data.nickname);
		controller.destroy();
	}
}
