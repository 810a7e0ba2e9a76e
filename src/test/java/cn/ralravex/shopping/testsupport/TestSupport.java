package cn.ralravex.shopping.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URI;

import cn.briletia.common.callback.ApiTask;
import cn.ralravex.shopping.R;
import cn.ralravex.shopping.api.ApiClient;
import cn.ralravex.shopping.api.OneShopApi;
import cn.ralravex.shopping.model.User;
import cn.ralravex.shopping.util.PrefsUtil;
import cn.ralravex.shopping.util.UserManager;

/**
 * Support for the app's Robolectric tests: the replacement server (stubs/server), permissions, a
 * logged-in user, and waiting for background tasks.
 *
 * <pre>
 * &#64;Before public void setUp() throws Exception {
 *     TestSupport.setUp();  // server on api_host's port (once per JVM) back to its seed state,
 * }                         // the manifest's permissions granted, the app's singletons cleared
 * &#64;Test public void x() throws Exception {
 *     User user = TestSupport.login("13800000001");  // the server's login; saved as LoginResultCallback does
 *     task.execute();
 *     TestSupport.waitFor(task);                      // idles the main looper until its callbacks ran
 *     TestSupport.Outcome outcome = TestSupport.run(task);  // or: execute, wait, and what its listener got
 *     TestSupport.waitFor(new TestSupport.Condition() { public boolean holds() { return ...; } });
 *     ApiClient.load(OneShopApi.accountInfo());       // a direct server call from the test thread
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

	private static final String[] SINGLETONS = { "cn.ralravex.shopping.util.UserManager",
			"cn.ralravex.shopping.util.DeviceTokenManager", "cn.ralravex.shopping.util.ShareHelper",
			"cn.ralravex.shopping.util.TypefaceCache", "cn.ralravex.shopping.database.DatabaseHelper",
			"cn.ralravex.shopping.cart.AppDataManager", "cn.ralravex.shopping.cart.ActivityManager2",
			"cn.ralravex.shopping.cart.AddressManager", "cn.ralravex.shopping.cart.DisplayManager",
			"cn.ralravex.shopping.cart.DistrictManager", "cn.ralravex.shopping.cart.ProductManager",
			"cn.ralravex.shopping.pay.PayController", "cn.ralravex.shopping.pay.PayChannelFactory",
			"cn.briletia.common.util.CacheManager", "cn.briletia.common.util.PreferenceUtils",
			"cn.briletia.share.ShareController", "cn.briletia.share.ShareAPIFactory" };

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Server started and reset, permissions granted, singletons of earlier tests cleared, start-up settled. */
	public static void setUp() throws Exception {
		clearSingletons();
		ApiClient.init(app());
		server().getMethod("start", int.class).invoke(null, URI.create(app().getString(R.string.api_host)).getPort());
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
		return Class.forName("cn.ralravex.shopping.server.ShopServer", true, ClassLoader.getSystemClassLoader());
	}

	public static void grantPermissions() throws Exception {
		String[] permissions = app().getPackageManager().getPackageInfo(app().getPackageName(),
				PackageManager.GET_PERMISSIONS).requestedPermissions;
		shadowOf(app()).grantPermissions(permissions);
	}

	/** Logs the phone in through the server and stores the user as the login screen does. */
	public static User login(String phone) throws Exception {
		User user = ApiClient.load(OneShopApi.login(phone, 0, "1234"));
		UserManager.getInstance(app()).setUser(user);
		PrefsUtil.putString2(app(), "extra_account_id", user.data.account_id);
		return user;
	}

	/** Idles the main looper until the condition holds (15 s at most). */
	public static void waitFor(Condition condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.holds()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(5);
		}
	}

	/** Waits until the task has finished and its listeners have run. */
	public static void waitFor(final AsyncTask<?, ?, ?> task) throws Exception {
		waitFor(new Condition() {
			@Override
			public boolean holds() {
				return task.getStatus() == AsyncTask.Status.FINISHED;
			}
		});
	}

	/** What a task's listener was told. */
	public static class Outcome implements ApiTask.LoadListener {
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
		task.setLoadListener(outcome);
		task.execute();
		waitFor(task);
		return outcome;
	}

	/** The app keeps singletons in static fields; each test gets fresh ones for its own Application. */
	private static void clearSingletons() throws Exception {
		for (String name : SINGLETONS) {
			Class<?> c;
			try {
				c = Class.forName(name, false, TestSupport.class.getClassLoader());
			} catch (ClassNotFoundException e) {
				continue;
			}
			for (Field f : c.getDeclaredFields()) {
				if (Modifier.isStatic(f.getModifiers()) && f.getType() == c && f.getName().equals("instance")) {
					f.setAccessible(true);
					f.set(null, null);
				}
			}
		}
	}
}
