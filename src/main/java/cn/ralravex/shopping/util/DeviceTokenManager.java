package cn.ralravex.shopping.util;

import android.content.Context;

import com.xiaomi.mipush.sdk.MiPushClient;

/**
 * Keeps the push registration id that MiPush hands back, which every request sends as its
 * device_token, and the channel the app registered with.
 */
public class DeviceTokenManager {
	private static final String MIPUSH_APP_ID = "YOUR_MIPUSH_APP_ID";
	private static final String MIPUSH_APP_KEY = "YOUR_MIPUSH_APP_KEY";

	private static DeviceTokenManager instance;
	private Context context;

	private DeviceTokenManager(Context context) {
		// Keeps the application context so the long-lived singleton does not hold on to an
		// Activity.
		this.context = context.getApplicationContext();
	}

	/**
	 * The first caller's context is kept; contexts passed on later calls are ignored.
	 */
	public static synchronized DeviceTokenManager getInstance(Context context) {
		if (instance == null) {
			instance = new DeviceTokenManager(context);
		}
		return instance;
	}

	/**
	 * Asks MiPush for a registration id; it arrives later as the "register" command result.
	 */
	public void register() {
		MiPushClient.registerPush(context, MIPUSH_APP_ID, MIPUSH_APP_KEY);
	}

	public void setChannel(String channel) {
		PrefsUtil.putString(context, "key_push_channel", channel);
	}

	public String getCachedRegId() {
		return PrefsUtil.getString(context, "key_push_reg_id");
	}

	public void saveRegId(String regId) {
		// Replaces any earlier id under the same key that getCachedRegId reads.
		PrefsUtil.putString(context, "key_push_reg_id", regId);
	}

	/**
	 * The cached registration id, or "" before one has arrived.
	 */
	public String getDeviceToken() {
		return getCachedRegId();
	}
}
