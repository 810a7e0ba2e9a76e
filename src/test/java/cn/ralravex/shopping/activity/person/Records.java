package cn.ralravex.shopping.activity.person;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import cn.ralravex.shopping.R;
import cn.ralravex.shopping.api.ApiClient;
import cn.ralravex.shopping.api.OneShopApi;
import cn.ralravex.shopping.model.ActiveDetail;
import cn.ralravex.shopping.model.Product;
import cn.ralravex.shopping.model.ProductOrder;
import cn.ralravex.shopping.model.RespMsg;
import cn.ralravex.shopping.model.WinList;
import cn.ralravex.shopping.testsupport.TestSupport;

/** Wins made through the replacement server's flows, and the screens and views of the records tests. */
public final class Records {

	public static Product current(int productId) throws Exception {
		return ApiClient.<ActiveDetail>load(OneShopApi.activeDetail(0, productId)).data;
	}

	/** Buys the person-times left in the product's current period with the balance; returns the period. */
	public static int buyOut(int productId) throws Exception {
		Product current = current(productId);
		buy(current.active_id, current.left_person_time, current.price_type);
		return current.active_id;
	}

	public static void buy(int activeId, int number, int priceType) throws Exception {
		ProductOrder item = new ProductOrder();
		item.active_id = activeId;
		item.number = number;
		int total = number * priceType;
		ApiClient.load(OneShopApi.createOrder(new ProductOrder[] { item }, 0, total, 0, 0, total, 0));
	}

	/** Takes the prize as balance. */
	public static void exchange(WinList.WinModel w) throws Exception {
		ApiClient.<RespMsg>load(OneShopApi.submitReceive("", "", "", "", "", "", w.receive_log_id, 1, w.exchange_amount));
	}

	/** The logged-in user's win of a drawn period. */
	public static WinList.WinModel win(int activeId) throws Exception {
		WinList wins = ApiClient.load(OneShopApi.receiveList(1, 100));
		for (WinList.WinModel w : wins.data.list) {
			if (w.active_id == activeId) {
				return w;
			}
		}
		return null;
	}

	/** A win of a period bought out by the user (drawn at once), taken as balance: it may be reviewed. */
	public static WinList.WinModel received(int productId) throws Exception {
		TestSupport.setServer("draw_delay_seconds", 0);
		WinList.WinModel w = win(buyOut(productId));
		exchange(w);
		return w;
	}

	public static void review(int activeId, String content, String... pics) throws Exception {
		ApiClient.<RespMsg>load(OneShopApi.publishReview(activeId, content, Arrays.asList(pics)));
	}

	public static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	public static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	public static String toast() {
		return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
	}

	public static void frames(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	public static void waitCount(final Adapter adapter, final int count) throws Exception {
		TestSupport.waitFor(new TestSupport.Condition() {
			@Override
			public boolean holds() {
				return adapter.getCount() == count;
			}
		});
	}

	public static void waitFinishing(final Activity activity) throws Exception {
		TestSupport.waitFor(new TestSupport.Condition() {
			@Override
			public boolean holds() {
				return activity.isFinishing();
			}
		});
	}

	public static void waitText(final Activity activity, final int id, final String expected) throws Exception {
		TestSupport.waitFor(new TestSupport.Condition() {
			@Override
			public boolean holds() {
				return expected.equals(text(activity, id));
			}
		});
	}

	/** Waits for the screen to start the target (any screen if null), and returns the intent and request code. */
	public static ShadowActivity.IntentForResult started(final Activity activity, Class<?> target) throws Exception {
		final ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
		TestSupport.waitFor(new TestSupport.Condition() {
			@Override
			public boolean holds() {
				started[0] = shadowOf(activity).getNextStartedActivityForResult();
				return started[0] != null;
			}
		});
		if (target != null) {
			assertEquals(target.getName(), started[0].intent.getComponent().getClassName());
		}
		return started[0];
	}

	/** Fills the address form, takes the region the picker shows first (北京 北京市 东城区) and saves. */
	public static Intent saveAddress(AddAddressActivity form, String name, String phone) throws Exception {
		((EditText) form.findViewById(R.id.et_name)).setText(name);
		((EditText) form.findViewById(R.id.et_phone)).setText(phone);
		form.findViewById(R.id.ll_selected_address).performClick();
		frames(500);
		DialogFragment picker = (DialogFragment) form.getSupportFragmentManager().findFragmentByTag("address");
		picker.getView().findViewById(R.id.tv_confirm).performClick();
		((EditText) form.findViewById(R.id.et_address_detail)).setText("长安街1号");
		form.findViewById(R.id.tv_submit).performClick();
		waitFinishing(form);
		return shadowOf(form).getResultIntent();
	}

	/** Pulls the list down from its top, as a user asks for a refresh. */
	public static void pull(PullToRefreshListView view) {
		view.getRefreshableView().setSelection(0);
		frames(100);
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		for (int y = 30; y <= 1000; y += 20) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 50, 1000, 0));
	}

	/** Scrolls the list to a data row and returns its view. */
	public static View row(ListView list, int index) {
		int position = index + list.getHeaderViewsCount();
		list.setSelection(position);
		frames(100);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}
}
