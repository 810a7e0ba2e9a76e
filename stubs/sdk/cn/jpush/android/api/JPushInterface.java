// Stand-in for the JPush push service's client API (cn.jpush.android.api.JPushInterface): only the
// members the app calls. There is no push server here: setAlias keeps the alias for this device
// and answers the callback from a background thread, as the service answers after its round trip.
package cn.jpush.android.api;

import android.content.Context;

import java.util.HashSet;

public class JPushInterface {

	/** The alias the push service holds for this device (null until setAlias ran); tests read it. */
	public static volatile String alias;

	/**
	 * Does nothing in this stub, whereas JPush's init starts its push service.
	 */
	public static void init(Context context) {
	}

	public static void setAlias(Context context, String alias, TagAliasCallback callback) {
		new Thread(new AliasTask(alias, callback)).start();
	}

	public static void setDefaultPushNotificationBuilder(CustomPushNotificationBuilder builder) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	private static class AliasTask implements Runnable {
		final String alias;
		final TagAliasCallback callback;

		AliasTask(String alias, TagAliasCallback callback) {
			this.alias = alias;
			this.callback = callback;
		}

		@Override
		public void run() {
			JPushInterface.alias = alias;
			if (callback != null) {
				// 0 = the alias is set
				callback.gotResult(0, alias, new HashSet<String>());
			}
		}
	}
}
