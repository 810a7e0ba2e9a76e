/*
 * Runs start-up setup according to which process is starting. The process name is found by
 * matching the current pid. Only the main process, or one whose name could not be found, gets the
 * full setup of networking, sharing, file cache, device token, push and payment SDKs and saved
 * version info. Static fields hold the context, handler, account id and retry count that
 * SetAliasRunnable and AliasResultCallback read, so init must run before the alias runnable is
 * posted.
 */
package cn.ralravex.shopping;

import android.app.ActivityManager;
import android.app.Notification;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import cn.beecloud.BeeCloud;
import cn.briletia.common.filecache.FileCache;
import cn.briletia.common.util.AppInfoUtil;
import cn.briletia.share.BaseShareInfo;
import cn.jpush.android.api.CustomPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;
import cn.ralravex.shopping.api.ApiClient;
import cn.ralravex.shopping.util.DefaultUtil;
import cn.ralravex.shopping.util.DeviceTokenManager;
import cn.ralravex.shopping.util.PrefsUtil;
import cn.ralravex.shopping.util.ShareHelper;

public class AppInitializer {

	static Context appContext;

	static Handler mHandler;

	/**
	 * Failed alias attempts left to retry. AliasResultCallback decrements it, so with 3 there are
	 * at most four setAlias calls in all.
	 */
	static int aliasRetryCount = 3;

	static String accountId = "";

	static Runnable setAliasRunnable = new SetAliasRunnable();

	private static void initMainProcess(Context context) {

		// A no-argument Handler binds to the calling thread's Looper, so this must run on a looper
		// thread, as Application.onCreate does.
		mHandler = new Handler();

		ApiClient.init(context);

		BaseShareInfo.setShareInfo(ShareHelper.getInstance(context).getShareInfo());

		FileCache.init(context, 32 * 1048576, 2 * 1048576);

		com.umeng.analytics.b.a(false);

		DeviceTokenManager.getInstance(context).register();

		DeviceTokenManager.getInstance(context).setChannel("xgdd-android");

		saveVersionInfo(context);

		JPushInterface.init(context);
		// The alias is set only when a stored account id is non-empty. It is posted rather than
		// run, so the request goes out after this setup returns.
		accountId = PrefsUtil.getString(context, "extra_account_id");
		if (DefaultUtil.isNotEmpty(accountId)) {
			mHandler.post(setAliasRunnable);
		}

		BeeCloud.setAppIdAndSecret("YOUR_BEECLOUD_APP_ID", "YOUR_BEECLOUD_APP_SECRET");

		CustomPushNotificationBuilder builder = new CustomPushNotificationBuilder(context, R.layout.customer_notitfication_layout, R.id.icon, R.id.title, R.id.text);
		// Custom notifications play sound, vibrate and flash lights by default, and are cancelled
		// when tapped.
		builder.notificationDefaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;
		builder.notificationFlags = Notification.FLAG_AUTO_CANCEL;
		builder.statusBarDrawable = R.drawable.jpush_notification_icon;
		builder.layoutIconDrawable = R.drawable.jpush_notification_large_icon;
		JPushInterface.setDefaultPushNotificationBuilder(builder);
	}

	private static void initPushProcess(Context context) {

	}

	private static void initDefault(Context context) {
		initMainProcess(context);
	}

	private static void saveVersionInfo(Context c) {
		try {
			int versionCode = AppInfoUtil.getVersionCode(c);
			// Three device identifiers are joined with {#}. If any lookup throws, neither
			// preference is written.
			String deviceInfo = AppInfoUtil.getDeviceId(c) + "{#}" + AppInfoUtil.getSubscriberId(c) + "{#}" + AppInfoUtil.getMacAddress(c);

			PrefsUtil.putInt(c, "PREF_KEY_LATEST_VERSION", versionCode);
			PrefsUtil.putString(c, "PREF_KEY_LATEST_DEVICE", deviceInfo);

		} catch (Throwable e) {
		}
	}

	public static void init(Context context) {

		AppInitializer.appContext = context;

		int pid = android.os.Process.myPid();
		String processName = null;
		for (ActivityManager.RunningAppProcessInfo appProcess : ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses()) {
			if (appProcess.pid == pid) {
				processName = appProcess.processName;
				break;
			}
		}

		Log.i("AppInitializer", "Init Process " + processName);

		// Only the main process (or an unknown one) gets the full initialization
		if ("cn.ralravex.shopping".equalsIgnoreCase(processName)) {
			initMainProcess(context);
		} else if ("cn.ralravex.shopping:pushservice".equalsIgnoreCase(processName)) {
			initPushProcess(context);
		} else if (processName == null) {
			initDefault(context);
		}
	}
}
