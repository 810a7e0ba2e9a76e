// Stand-in for JPush's notification style holder (cn.jpush.android.api.CustomPushNotificationBuilder):
// the layout, its view ids and the public fields the app sets. No JPush message reaches this app,
// so nothing builds a notification from it.
package cn.jpush.android.api;

import android.content.Context;

public class CustomPushNotificationBuilder {

	public int notificationDefaults;
	public int notificationFlags;
	public int statusBarDrawable;
	public int layoutIconDrawable;

	final Context context;
	final int layoutId;
	final int iconViewId;
	final int titleViewId;
	final int textViewId;

	public CustomPushNotificationBuilder(Context context, int layoutId, int iconViewId, int titleViewId, int textViewId) {
		this.context = context;
		this.layoutId = layoutId;
		this.iconViewId = iconViewId;
		this.titleViewId = titleViewId;
		this.textViewId = textViewId;
	}
}
