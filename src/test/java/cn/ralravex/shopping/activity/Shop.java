package cn.ralravex.shopping.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cn.ralravex.shopping.api.ApiClient;
import cn.ralravex.shopping.api.OneShopApi;
import cn.ralravex.shopping.model.ActiveDetail;
import cn.ralravex.shopping.model.ProductOrder;
import cn.ralravex.shopping.testsupport.TestSupport;

/** Server data, screens and views for the tests of the product screens. */
final class Shop {

	/** The current period of a product. */
	static ActiveDetail current(int productId) throws Exception {
		return ApiClient.load(OneShopApi.activeDetail(0, productId));
	}

	/** Buys person-times of a period with the logged-in user's balance; such an order is paid at once. */
	static void buy(int activeId, int number, int priceType) throws Exception {
		ProductOrder item = new ProductOrder();
		item.active_id = activeId;
		item.number = number;
		int total = number * priceType;
		ApiClient.load(OneShopApi.createOrder(new ProductOrder[] { item }, 0, total, 0, 0, total, 0));
	}

	static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The product detail as the home tab's rows open it (ShopIndexFragment). */
	static ProductDetailActivity detail(int activeId) {
		Intent intent = new Intent(TestSupport.app(), ProductDetailActivity.class);
		intent.putExtra("extra_active_id", activeId);
		return start(ProductDetailActivity.class, intent);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	static String toast() {
		return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
	}

	/** Lets the main looper run its frames (layout, animations) for a while. */
	static void frames(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Waits until the view with this id shows the text. */
	static void waitText(final Activity activity, final int id, final String expected) throws Exception {
		TestSupport.waitFor(new TestSupport.Condition() {
			@Override
			public boolean holds() {
				return expected.equals(text(activity, id));
			}
		});
	}

	static void waitVisible(final Activity activity, final int id) throws Exception {
		TestSupport.waitFor(new TestSupport.Condition() {
			@Override
			public boolean holds() {
				return activity.findViewById(id).isShown();
			}
		});
	}

	/** Waits for the screen to start another one, and returns that intent. */
	static Intent waitStarted(final Activity activity) throws Exception {
		final Intent[] started = new Intent[1];
		TestSupport.waitFor(new TestSupport.Condition() {
			@Override
			public boolean holds() {
				started[0] = shadowOf(activity).getNextStartedActivity();
				return started[0] != null;
			}
		});
		return started[0];
	}

	/** Scrolls the list to its end, as a user does to read the next page. */
	static void scrollToEnd(ListView list) {
		for (int i = 0; i < 20 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
			list.scrollListBy(list.getHeight());
			frames(20);
		}
	}

	/** Pulls the list down from its top and lets go, as a user asks for a refresh. */
	static void pull(View refreshView) {
		long t = SystemClock.uptimeMillis();
		float x = refreshView.getWidth() / 2f;
		refreshView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
		for (int i = 1; i <= 10; i++) {
			refreshView.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, 10 + 60 * i, 0));
		}
		refreshView.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, 610, 0));
	}

	/** The shown row of a list whose view with this id has the text. */
	static View row(ViewGroup list, int id, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			View child = list.getChildAt(i);
			View v = child.findViewById(id);
			if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
				return child;
			}
		}
		throw new AssertionError("no row " + text);
	}
}
