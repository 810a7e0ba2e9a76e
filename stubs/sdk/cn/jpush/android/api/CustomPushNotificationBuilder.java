// Stand-in for JPush's notification style holder (cn.jpush.android.api.CustomPushNotificationBuilder):
// the public fields the app sets. No JPush message reaches this app, so nothing builds a
// notification from it.
package cn.jpush.android.api;

import android.content.Context;

public class CustomPushNotificationBuilder {

	public int notificationDefaults;
	public int notificationFlags;
	public int statusBarDrawable;
	public int layoutIconDrawable;

	public CustomPushNotificationBuilder(Context context, int layoutId, int iconViewId, int titleViewId, int textViewId) {
	}
}
