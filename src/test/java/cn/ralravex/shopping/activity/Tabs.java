package cn.ralravex.shopping.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.ralravex.shopping.R;
import cn.ralravex.shopping.api.ApiClient;
import cn.ralravex.shopping.api.OneShopApi;
import cn.ralravex.shopping.model.WinList;
import cn.ralravex.shopping.testsupport.TestSupport;

/** The app started as its launcher starts it, and what the tab tests read and set up. */
final class Tabs {

	static ActivityController<MainActivity> controller;

	/** The launcher's intent: SplashActivity, then MainActivity after 2 s, its home tab loaded. */
	static MainActivity start() throws Exception {
		Intent launch = TestSupport.app().getPackageManager().getLaunchIntentForPackage(TestSupport.app().getPackageName());
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
		Shop.frames(2000);
		controller = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
		MainActivity main = controller.get();
		waitShown(page(main, 0), "Apple iPhone 6s 64G");
		return main;
	}

	/** The page of a tab, after tapping the tab. */
	static View tab(MainActivity main, int index) throws Exception {
		int[] ids = { R.id.ll_shop, R.id.ll_pk, R.id.ll_display, R.id.ll_recommend, R.id.ll_personal };
		main.findViewById(ids[index]).performClick();
		Shop.frames(300);
		return page(main, index);
	}

	static View page(MainActivity main, int index) {
		return main.getFragment(index).getView();
	}

	static Fragment fragment(MainActivity main, int index) {
		return main.getFragment(index);
	}

	/** A user's pull from the top of a pull-to-refresh view (below a banner), released below its header. */
	static void pull(View view) {
		long t = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2, y = view.getHeight() / 4;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int dy = 20; dy <= 600; dy += 30) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y + dy, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y + 600, 0));
	}

	static ListView list(View page) {
		return ((PullToRefreshListView) page.findViewById(R.id.lv_container)).getRefreshableView();
	}

	/** The texts that show on the screen, in layout order. */
	static List<String> texts(View root) {
		List<String> texts = new ArrayList<String>();
		collect(root, texts);
		return texts;
	}

	private static void collect(View v, List<String> texts) {
		if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			texts.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), texts);
			}
		}
	}

	static void waitShown(final View root, final String text) throws Exception {
		TestSupport.waitFor(new TestSupport.Condition() {
			@Override
			public boolean holds() {
				Shop.frames(50);
				return texts(root).contains(text);
			}
		});
	}

	/** Whether the app has asked the server for this method with these params. */
	static boolean asked(String method, String... params) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BaseHttpsManager")) {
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
		return true;
	}

	/** The logged-in user wins a period of product 1 (drawn at once), which waits to be received. */
	static WinList.WinModel win() throws Exception {
		TestSupport.setServer("draw_delay_seconds", 0);
		Shop.buy(Shop.current(1).data.active_id, 1, 1);
		WinList wins = ApiClient.load(OneShopApi.receiveList(1, 10));
		return wins.data.list[wins.data.list.length - 1];
	}

	/** A published review of a won period of product 1 (virtual goods), with a picture. */
	static void review() throws Exception {
		WinList.WinModel win = win();
		ApiClient.load(OneShopApi.submitReceive("", "", "", "", "", "", win.receive_log_id, 1, win.exchange_amount));
		ApiClient.load(OneShopApi.publishReview(win.active_id, "充值卡已到账", Arrays.asList("http://127.0.0.1:8765/img/ffffff.png")));
	}
}
