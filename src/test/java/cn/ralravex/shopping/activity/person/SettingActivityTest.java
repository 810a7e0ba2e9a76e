/*
 * Tests the settings screen for a logged-in user: the cache size shown and cleared, the
 * do-not-disturb switch saved to the server when the screen is left, and the version label. The
 * image cache is seeded with one 3000-byte file before the screen is built, so the size it shows
 * is known.
 */
package cn.ralravex.shopping.activity.person;

import static cn.ralravex.shopping.testsupport.TestSupport.text;
import static cn.ralravex.shopping.testsupport.TestSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.os.Environment;
import android.text.format.Formatter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

import cn.ralravex.shopping.R;
import cn.ralravex.shopping.api.ApiClient;
import cn.ralravex.shopping.api.OneShopApi;
import cn.ralravex.shopping.model.User;
import cn.ralravex.shopping.testsupport.TestSupport;
import cn.ralravex.shopping.util.UserManager;

/** Issue 7 job 4: settings, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.setUp();
		TestSupport.login("11000000000");
	}

	@Test
	public void clearsCacheSavesDisturbOnLeavingAndShowsVersion() throws Exception {
		// A file in the image cache directory that the screen measures. Its 3000 zero bytes give a
		// known size to compare against.
		File cached = new File(Environment.getExternalStorageDirectory() + "/.cn.ralravex.shopping/img", "a.png");
		cached.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(cached);
		out.write(new byte[3000]);
		out.close();
		// the "me" tab's setting entry starts the screen with a plain intent
		ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class,
				new Intent(TestSupport.app(), SettingActivity.class)).setup();
		SettingActivity setting = controller.get();
		// The expected text is formatted with the same Formatter and context, so it matches
		// whatever the locale produces.
		assertEquals(Formatter.formatFileSize(setting, 3000), text(setting, R.id.tv_size));
		assertEquals("V 1.0", text(setting, R.id.tv_version));

		setting.findViewById(R.id.ll_clear).performClick();
		assertEquals("清理成功", toast());
		assertFalse(cached.exists());
		// After clearing, the cache size reads zero bytes.
		assertEquals("0.00B", text(setting, R.id.tv_size));

		// The change is saved when the screen is paused. The test waits for the local user to hold
		// 1, then checks that the server agrees.
		setting.findViewById(R.id.cb_trouble).performClick();
		controller.pause();
		TestSupport.waitFor(new TestSupport.Condition() {
			@Override
			public boolean holds() {
				return UserManager.getInstance(TestSupport.app()).getUser().data.is_disturb == 1;
			}
		});
		User user = ApiClient.load(OneShopApi.accountInfo());
		assertEquals(1, user.data.is_disturb);
	}
}
