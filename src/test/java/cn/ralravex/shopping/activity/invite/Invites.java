package cn.ralravex.shopping.activity.invite;

import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.net.URL;
import java.time.Duration;
import java.util.Scanner;

import cn.ralravex.shopping.activity.PayTestSteps;
import cn.ralravex.shopping.api.ApiClient;
import cn.ralravex.shopping.api.OneShopApi;
import cn.ralravex.shopping.model.ActiveDetail;
import cn.ralravex.shopping.model.InviteAccountInfo;
import cn.ralravex.shopping.model.ProductOrder;
import cn.ralravex.shopping.testsupport.TestSupport;

/** Invited friends made through the replacement server's flows, and the invite tab's way to open a screen. */
final class Invites {

	/** The screen started with the intent InviteFragment builds for its entries. */
	static <T extends Activity> T open(Class<T> screen) {
		return PayTestSteps.start(screen, new Intent().setClass(TestSupport.app(), screen));
	}

	/** Scrolls the list to its top and drags it down, as a user's pull to refresh. */
	static void pull(PullToRefreshListView view) {
		view.getRefreshableView().setSelection(0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 10, 0));
		for (int y = 20; y <= 600; y += 10) {
			view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50, 600, 0));
	}

	/** Logs the inviter in; each friend registers on the inviter's invite page (invite_url). */
	static void register(String inviter, String... friends) throws Exception {
		TestSupport.login(inviter);
		String url = ApiClient.<InviteAccountInfo>load(OneShopApi.inviteAccountInfo()).data.invite_url;
		for (String friend : friends) {
			Scanner page = new Scanner(new URL(url + "&phone=" + friend).openStream(), "UTF-8");
			String text = page.useDelimiter("\\A").next();
			page.close();
			assertTrue(text, text.contains("注册成功"));
		}
	}

	static void waitText(final Activity a, final int id, final String expected) throws Exception {
		TestSupport.waitFor(new TestSupport.Condition() {
			@Override
			public boolean holds() {
				return expected.equals(PayTestSteps.text(a, id));
			}
		});
	}

	/** The friend recharges and buys person-times of the iPhone with the balance (the inviter earns its commission); the inviter is logged in again. */
	static void buy(String friend, int number, String inviter) throws Exception {
		TestSupport.login(friend);
		PayTestSteps.recharge(number);
		ProductOrder item = new ProductOrder();
		item.active_id = ApiClient.<ActiveDetail>load(OneShopApi.activeDetail(0, 2)).data.active_id;
		item.number = number;
		ApiClient.load(OneShopApi.createOrder(new ProductOrder[] { item }, 0, number, 0, 0, number, 0));
		TestSupport.login(inviter);
	}
}
