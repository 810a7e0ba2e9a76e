/*
 * Covers the personal-info screen for a logged-in user: the stored nickname and avatar are shown,
 * a gallery pick uploads a new avatar, the address entry opens the address list, and the nickname
 * editor checks length before saving. Both tests use the controller built in setUp after the
 * login. Both compare what the screen shows with what accountInfo returns from the server.
 */
package cn.ralravex.shopping.activity.person;

import static cn.ralravex.shopping.testsupport.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import cn.ralravex.shopping.R;
import cn.ralravex.shopping.api.ApiClient;
import cn.ralravex.shopping.api.OneShopApi;
import cn.ralravex.shopping.model.User;
import cn.ralravex.shopping.testsupport.TestSupport;
import cn.ralravex.shopping.util.UserManager;

/** Issue 7 jobs 2 and 3: personal info and the nickname, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class PersonalInfoActivityTest {

	/**
	 * Built fresh in setUp for each test. The nickname test pauses and resumes it so the screen
	 * shows the saved name.
	 */
	private ActivityController<PersonalInfoActivity> controller;

	@Before
	public void setUp() throws Exception {
		TestSupport.setUp();
		// The login comes before the activity is built, so the screen opens for this user.
		login("11000000000");
		// the "me" tab's head and personal-info entries start the screen with a plain intent
		controller = Robolectric.buildActivity(PersonalInfoActivity.class,
				new Intent(app(), PersonalInfoActivity.class)).setup();
	}

	/**
	 * Images load in the background, so this polls until a drawable is set rather than asserting
	 * at once.
	 */
	private static void waitImage(final ImageView image) throws Exception {
		waitFor(new Condition() {
			@Override
			public boolean holds() {
				return image.getDrawable() != null;
			}
		});
	}

	@Test
	public void showsUserUploadsNewAvatarAndOpensAddresses() throws Exception {
		final PersonalInfoActivity info = controller.get();
		assertEquals("测试用户", text(info, R.id.tv_nickname));
		waitImage((ImageView) info.avatarView.getChildAt(0));
		// Kept to detect the change: the upload has finished once the stored avatar differs from
		// this value.
		final String oldAvatar = UserManager.getInstance(info).getUser().data.avatar;

		info.findViewById(R.id.ll_avatar).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_gallery).performClick();
		Intent pick = waitStarted(info);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Answers the pick with a file URI to a drawable in the project's resources, as if it had
		// been chosen in the gallery.
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(new File("src/main/res/drawable/img_luck.png"))));
		waitFor(new Condition() {
			@Override
			public boolean holds() {
				return !oldAvatar.equals(UserManager.getInstance(info).getUser().data.avatar);
			}
		});
		String avatar = UserManager.getInstance(info).getUser().data.avatar;
		// The new avatar URL is in the server's uploads path and matches what the server now
		// returns for the account.
		assertTrue(avatar.contains("/uploads/"));
		assertEquals(avatar, ApiClient.<User>load(OneShopApi.accountInfo()).data.avatar);
		waitImage((ImageView) info.avatarView.getChildAt(0));

		info.findViewById(R.id.ll_address).performClick();
		Intent address = waitStarted(info);
		assertEquals(AddressActivity.class.getName(), address.getComponent().getClassName());
		// Opened without the selection flag, so the address list is not in pick mode.
		assertFalse(address.getBooleanExtra("extra_selected_address", false));
	}

	@Test
	public void nicknameOfThreeToEighteenIsSavedAndShown() throws Exception {
		PersonalInfoActivity info = controller.get();
		info.findViewById(R.id.ll_nickname).performClick();
		UpdateNickNameActivity nick = start(waitStarted(info));
		EditText input = (EditText) nick.findViewById(R.id.et_nickname);
		assertEquals("测试用户", input.getText().toString());
		// Four characters counting the spaces, yet it is refused, so the length check counts only
		// the two letters.
		input.setText(" ab ");
		nick.findViewById(R.id.tv_update).performClick();
		assertEquals("请设置3-18个字符昵称，超出自动截取", toast());
		input.setText("");
		nick.findViewById(R.id.tv_update).performClick();
		assertEquals("昵称不能为空", toast());
		assertFalse(nick.isFinishing());

		// longer names are cut to 18 characters
		input.setText("一二三四五六七八九十一二三四五六七八九十");
		// Twenty characters, more than the 18 allowed. The name is saved cut to its first 18
		// characters rather than refused.
		nick.findViewById(R.id.tv_update).performClick();
		waitFinishing(nick);
		assertEquals("修改成功", toast());
		String cut = "一二三四五六七八九十一二三四五六七八";
		assertEquals(cut, ApiClient.<User>load(OneShopApi.accountInfo()).data.nickname);
		// Pausing and resuming the info screen makes it show the saved nickname.
		controller.pause().resume();
		assertEquals(cut, text(info, R.id.tv_nickname));
	}
}
