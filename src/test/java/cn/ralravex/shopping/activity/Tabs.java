package cn.ralravex.shopping.activity;

import static cn.ralravex.shopping.testsupport.TestSupport.frames;
import static cn.ralravex.shopping.testsupport.TestSupport.waitShown;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import cn.ralravex.shopping.R;
import cn.ralravex.shopping.testsupport.TestSupport;

/** The app started as its launcher starts it, and what the tab tests read. */
final class Tabs {

	static ActivityController<MainActivity> controller;

	/** The launcher's intent: SplashActivity, then MainActivity after 2 s, its home tab loaded. */
	static MainActivity start() throws Exception {
		// Resolving the launcher intent from the package manager follows the manifest, so a
		// changed launcher activity shows up here.
		Intent launch = TestSupport.app().getPackageManager().getLaunchIntentForPackage(TestSupport.app().getPackageName());
		SplashActivity splash = TestSupport.start(launch);
		// This covers the splash screen's 2 s delay before it starts MainActivity.
		frames(2000);
		// MainActivity is built from the intent the splash started, so it gets whatever extras the
		// splash put in.
		controller = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
		MainActivity main = controller.get();
		// Tests may only begin once the home tab has shown its first product.
		waitShown(page(main, 0), "Apple iPhone 6s 64G");
		return main;
	}

	/** The page of a tab, after tapping the tab. */
	static View tab(MainActivity main, int index) throws Exception {
		// The order of these ids defines the tab indexes 0 to 4 used by page and fragment.
		int[] ids = { R.id.ll_shop, R.id.ll_pk, R.id.ll_display, R.id.ll_recommend, R.id.ll_personal };
		main.findViewById(ids[index]).performClick();
		frames(300);
		return page(main, index);
	}

	static View page(MainActivity main, int index) {
		return main.getFragment(index).getView();
	}

	static Fragment fragment(MainActivity main, int index) {
		return main.getFragment(index);
	}

	/** Whether the app has asked the server for this method with these params. */
	static boolean asked(String method, String... params) {
		// Requests are seen only through the app's log lines under this tag.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BaseHttpsManager")) {
			// Matching "/method?" stops a method whose name is a prefix of another from matching.
			if (item.msg.contains("/" + method + "?") && containsAll(item.msg, params)) {
				return true;
			}
		}
		return false;
	}

	private static boolean containsAll(String msg, String[] params) {
		for (String p : params) {
			if (!msg.contains(p)) {
				return false;
			}
		}
		// With no params, any request to the method counts.
		return true;
	}
}
