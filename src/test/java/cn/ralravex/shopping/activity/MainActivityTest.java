/*
 * Drives the app's start path under Robolectric on a 360x800 dp screen. It covers the
 * Application's set-up, the splash screen and its timed hand-off to MainActivity, the five tabs
 * and the tab bar's selection, an intent that opens a chosen tab, and the double back-press exit.
 * Time moves through frames() and the support waits, except in the back-press test, which sleeps
 * on the wall clock.
 */
package cn.ralravex.shopping.activity;

import static cn.ralravex.shopping.testsupport.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import cn.ralravex.shopping.Application;
import cn.ralravex.shopping.R;
import cn.ralravex.shopping.testsupport.TestSupport;
import cn.ralravex.shopping.util.PrefsUtil;

/** Issue 4 job 1: the start (Application, splash, MainActivity) and its five tabs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class MainActivityTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.setUp();
	}

	@Test
	public void splashAsksInitializeThenOpensMainWhoseTabsShowTheirPages() throws Exception {
		// the manifest's Application ran AppInitializer's main-process set-up
		assertTrue(app() instanceof Application);
		// Reading back 1 from the preferences shows that set-up wrote its value at start, before
		// any activity existed.
		assertEquals(1, PrefsUtil.getInt(app(), "PREF_KEY_LATEST_VERSION"));

		// The launcher intent is resolved from the manifest, so this also checks that
		// SplashActivity is the declared entry point.
		Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		SplashActivity splash = start(launch);
		// The splash's window holds exactly one text, the app title, compared through the
		// collection's toString form.
		assertEquals("[夺宝大师]", texts(splash.getWindow().getDecorView()).toString());
		// After 1900 ms the splash has sent the initialize request but started nothing; the next
		// 100 ms cross its delay, so the hand-off lies between 1900 and 2000 ms.
		frames(1900);
		assertTrue(Tabs.asked("initialize"));
		assertNull(shadowOf(splash).getNextStartedActivity());
		frames(100);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// The splash finishes itself when it hands off to MainActivity.
		assertTrue(splash.isFinishing());

		MainActivity main = start(next);
		// Tab 0's page is the home list, checked once its first product title shows.
		waitShown(Tabs.page(main, 0), "Apple iPhone 6s 64G");
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		ViewGroup bar = (ViewGroup) main.findViewById(R.id.ll_tab_container);
		String[] titles = { "PK场", "晒单", "推荐", "个人中心", "夺宝大师" };
		// The loop visits tabs 1, 2, 3, 4 and then 0, because i % 5 maps i = 5 to 0 and titles[4]
		// is then 夺宝大师. For each tab it checks that the pager followed and that only the chosen
		// child of the bar is selected.
		for (int i = 1; i <= 5; i++) {
			int index = i % 5;
			waitShown(Tabs.tab(main, index), titles[i - 1]);
			assertEquals(index, pager.getCurrentItem());
			for (int j = 0; j < 5; j++) {
				assertEquals(j == index, bar.getChildAt(j).isSelected());
			}
		}
	}

	@Test
	public void splashLeftBeforeItsDelayOpensNothing() throws Exception {
		// setup() takes the splash through create, start and resume; leaving it at once must drop
		// its pending hand-off, so 2000 ms later, past the delay above, no activity has been
		// started.
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
		splash.pause().stop().destroy();
		frames(2000);
		assertNull(shadowOf(splash.get()).getNextStartedActivity());
	}

	@Test
	public void anIntentForATabOpensOnThatTab() throws Exception {
		Intent intent = new Intent(app(), MainActivity.class);
		// Index 1 is the PK tab, whose page shows the PK products once loaded.
		intent.putExtra("extra_tab_index", 1);
		MainActivity main = start(intent);
		waitShown(Tabs.page(main, 1), "PK场 蓝牙耳机");
		assertEquals(1, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
	}

	@Test
	public void backOnceOnlyToastsAndBackTwiceWithinTwoSecondsExits() throws Exception {
		MainActivity main = Tabs.start();
		main.onBackPressed();
		assertEquals("再按一次退出夺宝大师", toast());
		assertFalse(main.isFinishing());
		Thread.sleep(2100); // the activity times the presses by the wall clock
		// The 2.1 s pause let the first press expire, so this press counts as a first press again
		// and only the quick third press finishes the activity.
		main.onBackPressed();
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}
}
