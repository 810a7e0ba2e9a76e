package cn.ralravex.shopping.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.beecloud.BCPay;
import cn.briletia.common.callback.ApiTask;
import cn.jpush.android.api.JPushInterface;
import cn.ralravex.shopping.R;
import cn.ralravex.shopping.api.ApiClient;
import cn.ralravex.shopping.api.OneShopApi;
import cn.ralravex.shopping.model.ActiveDetail;
import cn.ralravex.shopping.model.Order;
import cn.ralravex.shopping.model.Product;
import cn.ralravex.shopping.model.ProductOrder;
import cn.ralravex.shopping.model.User;
import cn.ralravex.shopping.model.WinList;
import cn.ralravex.shopping.util.PrefsUtil;
import cn.ralravex.shopping.util.UserManager;

/**
 * Support for the app's Robolectric tests: the replacement server (stubs/server) and its flows
 * (buying, wins, recharges), permissions, a logged-in user, waiting for background tasks, and what
 * the tests read and do on screens.
 *
 * <pre>
 * import static cn.ralravex.shopping.testsupport.TestSupport.*;
 * &#64;Before public void setUp() throws Exception {
 *     TestSupport.setUp();  // server on api_host's port (once per JVM) back to its seed state,
 * }                         // the manifest's permissions granted, the app's singletons cleared
 * &#64;Test public void x() throws Exception {
 *     User user = login("13800000001");  // the server's login; saved as LoginResultCallback does
 *     task.execute();
 *     waitFor(task);                      // idles the main looper until its callbacks ran
 *     Outcome outcome = run(task);        // or: execute, wait, and what its listener got
 *     waitFor(new Condition() { public boolean holds() { return ...; } });
 *     ApiClient.load(OneShopApi.accountInfo());  // a direct server call from the test thread
 *     buy(current(4).active_id, 1, 10);  // the server's flows, as the logged-in user
 *     XActivity x = start(XActivity.class);      // or start(intent): the screen the intent names
 *     waitText(x, R.id.title, "...");  row(list(x, R.id.lv_container), R.id.tv_des, "...");
 * }
 * </pre>
 * Seed data: stubs/server/seed.json (account 11000000000 has 10000 in balance). A sold-out period is
 * drawn after draw_delay_seconds: TestSupport.setServer("draw_delay_seconds", 0) draws it at once.
 * Test JVMs started side by side on this machine take turns for the port.
 */
public class TestSupport {

	/** A condition that waitFor waits for. */
	public interface Condition {
		boolean holds() throws Exception;
	}

	/**
	 * Classes whose static "instance" field clearSingletons resets; a name that does not load is
	 * skipped.
	 */
	private static final String[] SINGLETONS = { "cn.ralravex.shopping.util.UserManager",
			"cn.ralravex.shopping.util.DeviceTokenManager", "cn.ralravex.shopping.util.ShareHelper",
			"cn.ralravex.shopping.util.TypefaceCache", "cn.ralravex.shopping.database.DatabaseHelper",
			"cn.ralravex.shopping.cart.AppDataManager", "cn.ralravex.shopping.cart.ActiveListManager",
			"cn.ralravex.shopping.cart.AddressManager", "cn.ralravex.shopping.cart.DisplayManager",
			"cn.ralravex.shopping.cart.DistrictManager", "cn.ralravex.shopping.cart.ProductManager",
			"cn.ralravex.shopping.pay.PayController", "cn.ralravex.shopping.pay.PayChannelFactory",
			"cn.briletia.common.util.CacheManager", "cn.briletia.common.util.PreferenceUtils",
			"cn.briletia.share.ShareController", "cn.briletia.share.ShareAPIFactory" };

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Server started and reset, permissions granted, singletons of earlier tests cleared, the
	 * stand-ins' answers back to their defaults, start-up settled.
	 */
	public static void setUp() throws Exception {
		// Cleared first, so ApiClient.init and the start-up below build fresh singletons on this
		// test's Application.
		clearSingletons();
		// These static fields outlive a test, so each setUp puts them back.
		BCPay.answer = "CANCEL";
		WXAPIFactory.answer = null;
		Tencent.answer = null;
		JPushInterface.alias = null;
		ApiClient.init(app());
		// The port comes from api_host so the app's requests reach this server; start runs it once
		// per JVM.
		server().getMethod("start", int.class).invoke(null, URI.create(app().getString(R.string.api_host)).getPort());
		// Back to the seed state every test, since all test classes share the one server.
		server().getMethod("reset").invoke(null);
		grantPermissions();
		// delivers what the app's start posted (the push service's register answer, ...)
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Sets a timing of the server's state, draw_delay_seconds or ship_delay_seconds, or "offline" 1
	 * (requests fail as by a network failure) until the next setUp.
	 */
	public static void setServer(String key, int value) throws Exception {
		server().getMethod("set", String.class, int.class).invoke(null, key, value);
	}

	/** The form params of the server's latest request to /method (the common ones included), or null. */
	@SuppressWarnings("unchecked")
	public static java.util.Map<String, String> lastParams(String method) throws Exception {
		return (java.util.Map<String, String>) server().getMethod("lastParams", String.class).invoke(null, method);
	}

	/**
	 * The server runs once per JVM, outside Robolectric's sandboxes, so every test class shares it.
	 */
	private static Class<?> server() throws Exception {
		// The system class loader keeps the server outside Robolectric's sandbox loader, so its
		// statics are shared; a direct reference would resolve through the sandbox and load a
		// separate copy.
		return Class.forName("cn.ralravex.shopping.server.ShopServer", true, ClassLoader.getSystemClassLoader());
	}

	public static void grantPermissions() throws Exception {
		String[] permissions = app().getPackageManager().getPackageInfo(app().getPackageName(),
				PackageManager.GET_PERMISSIONS).requestedPermissions;
		// Every permission the manifest requests, so the app's permission checks pass.
		shadowOf(app()).grantPermissions(permissions);
	}

	/** Logs the phone in through the server and stores the user as the login screen does. */
	public static User login(String phone) throws Exception {
		User user = ApiClient.load(OneShopApi.login(phone, 0, "1234"));
		UserManager.getInstance(app()).setUser(user);
		// The account id is also kept under extra_account_id, as the login screen stores it.
		PrefsUtil.putString(app(), "extra_account_id", user.data.account_id);
		return user;
	}

	/** Idles the main looper until the condition holds (15 s at most). */
	public static void waitFor(Condition condition) throws Exception {
		// The condition is checked after each idle and before the deadline test, so one that holds
		// on the last pass still succeeds.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.holds()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			// A short real sleep lets background threads and the server progress between polls.
			Thread.sleep(5);
		}
	}

	/** Waits until the task has finished and its listeners have run. */
	public static void waitFor(final AsyncTask<?, ?, ?> task) throws Exception {
		waitFor(new Condition() {
			@Override
			public boolean holds() {
				// FINISHED is set only after onPostExecute has returned, so callbacks made there
				// have run.
				return task.getStatus() == AsyncTask.Status.FINISHED;
			}
		});
	}

	/** What a task's listener was told. */
	public static class Outcome implements ApiTask.LoadListener {
		/**
		 * Boxed: null means the listener was never called.
		 */
		public Boolean success;
		public Object result;

		@Override
		public void onSuccess(ApiTask task, Object result) {
			this.success = true;
			this.result = result;
		}

		@Override
		public void onFailure(ApiTask task, Object result) {
			this.success = false;
			this.result = result;
		}
	}

	/** Executes the task, waits until it has finished, and answers what its listener was told. */
	public static Outcome run(ApiTask task) throws Exception {
		Outcome outcome = new Outcome();
		// Set before execute so no result can arrive before the listener is in place.
		task.setLoadListener(outcome);
		task.execute();
		waitFor(task);
		return outcome;
	}

	// ---- the server's flows, as the logged-in user ----

	/** The current period of a product. */
	public static Product current(int productId) throws Exception {
		return ApiClient.<ActiveDetail>load(OneShopApi.activeDetail(0, productId)).data;
	}

	/** Buys person-times of a period with the balance; such an order is paid at once. */
	public static void buy(int activeId, int number, int priceType) throws Exception {
		ProductOrder item = new ProductOrder();
		item.active_id = activeId;
		item.number = number;
		// E.g. 10 person-times at price type 10 give a total of 100.
		int total = number * priceType;
		ApiClient.load(OneShopApi.createOrder(new ProductOrder[] { item }, 0, total, 0, 0, total, 0));
	}

	/** Buys the person-times left in the product's current period; returns the period. */
	public static int buyOut(int productId) throws Exception {
		Product current = current(productId);
		// Buying exactly the remaining person-times sells the period out, which starts its draw.
		buy(current.active_id, current.left_person_time, current.price_type);
		return current.active_id;
	}

	/** The user's win of a drawn period, or null. */
	public static WinList.WinModel win(int activeId) throws Exception {
		// Only the first 100 wins are searched.
		for (WinList.WinModel w : ApiClient.<WinList>load(OneShopApi.receiveList(1, 100)).data.list) {
			if (w.active_id == activeId) {
				return w;
			}
		}
		return null;
	}

	/** The user buys out the product's period, drawn at once, and wins it; the prize waits to be received. */
	public static WinList.WinModel won(int productId) throws Exception {
		// Stays 0 until the next setUp, so later sold-out periods in the same test are drawn at
		// once too.
		setServer("draw_delay_seconds", 0);
		return win(buyOut(productId));
	}

	/** Takes the prize as balance. */
	public static void exchange(WinList.WinModel w) throws Exception {
		ApiClient.load(OneShopApi.submitReceive("", "", "", "", "", "", w.receive_log_id, 1, w.exchange_amount));
	}

	/** A won period of the product whose prize was taken as balance: it may be reviewed. */
	public static WinList.WinModel received(int productId) throws Exception {
		WinList.WinModel w = won(productId);
		exchange(w);
		return w;
	}

	public static void review(int activeId, String content, String... pics) throws Exception {
		ApiClient.load(OneShopApi.publishReview(activeId, content, Arrays.asList(pics)));
	}

	/** A recharge paid on the server, as the payment service's notice pays it. */
	public static void recharge(int amount) throws Exception {
		Order order = ApiClient.load(OneShopApi.createRechargeOrder(amount, 1));
		HttpURLConnection conn = (HttpURLConnection) new URL(ApiClient.getHost() + "/payNotify").openConnection();
		conn.setDoOutput(true);
		OutputStream out = conn.getOutputStream();
		// A form body with the order id, as the payment notice posts it.
		out.write(("order_id=" + order.data.order_id).getBytes("UTF-8"));
		out.close();
		// getResponseCode sends the request; anything but 200 fails the test.
		if (conn.getResponseCode() != 200) {
			throw new AssertionError("payNotify " + conn.getResponseCode());
		}
		conn.disconnect();
	}

	/** An app on the device (com.tencent.mm, com.tencent.mobileqq), as the stand-ins look for it. */
	public static void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		shadowOf(app().getPackageManager()).installPackage(info);
	}

	// ---- screens ----

	/** The screen that the intent names, created, started and resumed. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T start(Intent intent) {
		try {
			// Loaded through this class's loader, the sandbox one, so the class is the app's own;
			// an intent without a component fails here.
			Class<?> screen = Class.forName(intent.getComponent().getClassName(), true, TestSupport.class.getClassLoader());
			// setup() takes the screen through create, start and resume and makes it visible.
			return (T) Robolectric.buildActivity(screen.asSubclass(Activity.class), intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The screen started with a plain intent, as most entries start it. */
	public static <T extends Activity> T start(Class<T> screen) {
		return start(new Intent(app(), screen));
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	public static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/** The texts that show on the screen, in layout order. */
	public static List<String> texts(View root) {
		List<String> texts = new ArrayList<String>();
		collect(root, texts);
		return texts;
	}

	private static void collect(View v, List<String> texts) {
		// Hidden views and views outside the window are skipped together with their children.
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

	/** The text of the latest toast (CustomToast shows a TextView), or null. */
	public static String toast() {
		Toast t = ShadowToast.getLatestToast();
		// Assumes the toast's view is itself a TextView; any other view throws ClassCastException.
		return t == null ? null : ((TextView) t.getView()).getText().toString();
	}

	/** Lets the main looper run its frames (layout, animations, timers) for a while. */
	public static void frames(long millis) {
		// Advances the looper's clock, so posted delays and timers up to millis fire without real
		// waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	public static void waitToast(final String text) throws Exception {
		waitFor(new Condition() {
			@Override
			public boolean holds() {
				return text.equals(toast());
			}
		});
	}

	/** Waits until the view with this id shows the text. */
	public static void waitText(final Activity activity, final int id, final String expected) throws Exception {
		waitFor(new Condition() {
			@Override
			public boolean holds() {
				return expected.equals(text(activity, id));
			}
		});
	}

	/** Waits, letting the frames run, until the text shows under root. */
	public static void waitShown(final View root, final String text) throws Exception {
		waitFor(new Condition() {
			@Override
			public boolean holds() {
				// Each poll advances 50 ms of looper time so animations and delayed posts can
				// finish.
				frames(50);
				return texts(root).contains(text);
			}
		});
	}

	public static void waitVisible(final Activity activity, final int id) throws Exception {
		waitFor(new Condition() {
			@Override
			public boolean holds() {
				return activity.findViewById(id).isShown();
			}
		});
	}

	public static void waitCount(final Adapter adapter, final int count) throws Exception {
		waitFor(new Condition() {
			@Override
			public boolean holds() {
				return adapter.getCount() == count;
			}
		});
	}

	public static void waitFinishing(final Activity activity) throws Exception {
		waitFor(new Condition() {
			@Override
			public boolean holds() {
				return activity.isFinishing();
			}
		});
	}

	/** Waits for the screen to start another one, and returns that intent. */
	public static Intent waitStarted(final Activity activity) throws Exception {
		final Intent[] started = new Intent[1];
		waitFor(new Condition() {
			@Override
			public boolean holds() {
				// getNextStartedActivity consumes the intent, so a later call sees only later
				// starts.
				started[0] = shadowOf(activity).getNextStartedActivity();
				return started[0] != null;
			}
		});
		return started[0];
	}

	/** Waits for the screen to start the target (any screen if null) for a result; the intent and request code. */
	public static ShadowActivity.IntentForResult startedForResult(final Activity activity, Class<?> target) throws Exception {
		final ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
		waitFor(new Condition() {
			@Override
			public boolean holds() {
				started[0] = shadowOf(activity).getNextStartedActivityForResult();
				return started[0] != null;
			}
		});
		// A null target accepts any intent, even one without a component such as a pick; otherwise
		// the component must name the target.
		if (target != null && !target.getName().equals(started[0].intent.getComponent().getClassName())) {
			throw new AssertionError("started " + started[0].intent.getComponent().getClassName() + ", not " + target.getName());
		}
		return started[0];
	}

	/** The list inside the pull-to-refresh view with this id. */
	public static ListView list(View root, int id) {
		return ((PullToRefreshListView) root.findViewById(id)).getRefreshableView();
	}

	public static ListView list(Activity activity, int id) {
		return list(activity.getWindow().getDecorView(), id);
	}

	/**
	 * Waits until the list shows a row whose view with this id reads text, scrolling a screen on
	 * while it does not; returns the row.
	 */
	public static View row(final ListView list, final int id, final String text) throws Exception {
		final View[] out = new View[1];
		waitFor(new Condition() {
			@Override
			public boolean holds() {
				for (int i = 0; i < list.getChildCount(); i++) {
					View v = list.getChildAt(i).findViewById(id);
					if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
						out[0] = list.getChildAt(i);
						return true;
					}
				}
				// Moves a screen less one row so the last visible row stays in view, e.g. first 0
				// with 6 children goes to 5; past the end it wraps to 0 and keeps going until
				// waitFor times out.
				int next = list.getFirstVisiblePosition() + Math.max(1, list.getChildCount() - 1);
				list.setSelection(next < list.getCount() ? next : 0);
				return false;
			}
		});
		return out[0];
	}

	/** Scrolls the list to a data row (past its headers) and returns the row's view. */
	public static View rowAt(ListView list, int index) {
		// Headers take list positions, so data row 0 sits at the header count.
		int position = index + list.getHeaderViewsCount();
		list.setSelection(position);
		frames(100);
		// A position near the end may not scroll to the top, so the child index is taken from the
		// first visible position; getChildAt gives null if the row is not laid out.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** Scrolls the list to its end, as a user does to read the next page. */
	public static void scrollToEnd(ListView list) {
		// At most 20 screens, stopping once the last row shows.
		for (int i = 0; i < 20 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
			list.scrollListBy(list.getHeight());
			frames(20);
		}
	}

	/** Scrolls the list to its top, drags it down and lets go, as a user asks for a refresh. */
	public static void pull(PullToRefreshListView view) {
		// Starts from the top, where a downward drag becomes a pull instead of a scroll.
		view.getRefreshableView().setSelection(0);
		frames(200);
		long t = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f, y = view.getHeight() / 4f;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// From a quarter of the height, 30 moves of 20 px drag 600 px, then UP at that point.
		for (int dy = 20; dy <= 600; dy += 20) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + dy, MotionEvent.ACTION_MOVE, x, y + dy, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, x, y + 600, 0));
	}

	/** Pulls the list (see pull), which starts a refresh, and waits while the frames run until the refresh has ended. */
	public static void refresh(final PullToRefreshListView view) throws Exception {
		pull(view);
		// Checked right after the release, so a pull that started no refresh fails at once instead
		// of passing the wait.
		if (!view.isRefreshing()) {
			throw new AssertionError("the pull started no refresh");
		}
		waitFor(new Condition() {
			@Override
			public boolean holds() {
				// Frames keep the refresh's work and animations running while waiting.
				frames(50);
				return !view.isRefreshing();
			}
		});
	}

	/** The app keeps singletons in static fields; each test gets fresh ones for its own Application. */
	private static void clearSingletons() throws Exception {
		for (String name : SINGLETONS) {
			Class<?> c;
			try {
				// initialize false, so a listed class is not initialized just to be cleared.
				c = Class.forName(name, false, TestSupport.class.getClassLoader());
			} catch (ClassNotFoundException e) {
				continue;
			}
			for (Field f : c.getDeclaredFields()) {
				// Only a static field named instance of the class's own type is reset; other
				// statics keep their values.
				if (Modifier.isStatic(f.getModifiers()) && f.getType() == c && f.getName().equals("instance")) {
					f.setAccessible(true);
					f.set(null, null);
				}
			}
		}
	}
}
