package cn.ralravex.shopping.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import cn.ralravex.shopping.R;
import cn.ralravex.shopping.api.ApiClient;
import cn.ralravex.shopping.api.OneShopApi;
import cn.ralravex.shopping.model.Order;
import cn.ralravex.shopping.testsupport.TestSupport;

/** Steps shared by the order, payment and recharge tests. */
public class PayTestSteps {

	public static <T extends Activity> T start(Class<T> c, Intent intent) {
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	public static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The text of the latest toast (CustomToast shows a TextView). */
	public static String toast() {
		Toast t = ShadowToast.getLatestToast();
		return t == null ? null : ((TextView) t.getView()).getText().toString();
	}

	public static void waitForToast(final String text) throws Exception {
		TestSupport.waitFor(new TestSupport.Condition() {
			@Override
			public boolean holds() {
				return text.equals(toast());
			}
		});
	}

	/** Waits until the activity starts another one and returns that intent. */
	public static Intent next(final Activity a) throws Exception {
		final Intent[] out = new Intent[1];
		TestSupport.waitFor(new TestSupport.Condition() {
			@Override
			public boolean holds() {
				out[0] = shadowOf(a).getNextStartedActivity();
				return out[0] != null;
			}
		});
		return out[0];
	}

	/**
	 * Waits until the list shows a row whose view with this id reads text, scrolling a screen on
	 * while it does not; returns the row.
	 */
	public static View row(final ListView list, final int id, final String text) throws Exception {
		final View[] out = new View[1];
		TestSupport.waitFor(new TestSupport.Condition() {
			@Override
			public boolean holds() {
				for (int i = 0; i < list.getChildCount(); i++) {
					View v = list.getChildAt(i).findViewById(id);
					if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
						out[0] = list.getChildAt(i);
						return true;
					}
				}
				int next = list.getFirstVisiblePosition() + Math.max(1, list.getChildCount() - 1);
				list.setSelection(next < list.getCount() ? next : 0);
				return false;
			}
		});
		return out[0];
	}

	/** Scrolls the list to its end, as a finger would. */
	public static void scrollToEnd(ListView list) {
		for (int i = 0; i < list.getCount(); i++) {
			list.scrollListBy(list.getHeight());
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Pulls the list down from its top and lets go, as a user asks for a refresh. */
	public static void pull(View refreshView) {
		long t = SystemClock.uptimeMillis();
		float x = refreshView.getWidth() / 2f;
		refreshView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
		for (int i = 1; i <= 10; i++) {
			refreshView.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, 10 + 60 * i, 0));
		}
		refreshView.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, 610, 0));
	}

	/** The WeChat app on the device, as the pay stand-in looks for it. */
	public static void installWeixin() {
		PackageInfo info = new PackageInfo();
		info.packageName = "com.tencent.mm";
		shadowOf(TestSupport.app().getPackageManager()).installPackage(info);
	}

	/** A recharge paid on the server, as the payment service's notice pays it. */
	public static void recharge(int amount) throws Exception {
		Order order = ApiClient.load(OneShopApi.createRechargeOrder(amount, 1));
		URL url = new URL(TestSupport.app().getString(R.string.api_host) + "/payNotify");
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		OutputStream out = conn.getOutputStream();
		out.write(("order_id=" + order.data.order_id).getBytes("UTF-8"));
		out.close();
		if (conn.getResponseCode() != 200) {
			throw new AssertionError("payNotify " + conn.getResponseCode());
		}
		conn.disconnect();
	}
}
