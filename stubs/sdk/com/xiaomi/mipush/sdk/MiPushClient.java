// Stand-in for the MiPush (Xiaomi push service) client (com.xiaomi.mipush.sdk.MiPushClient).
// registerPush answers as the push service does: a "register" command result with this device's
// registration id, broadcast to the app's PushMessageReceiver. The id is fixed per app id and
// package, as the service keeps one id per device and app.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.Collections;
import java.util.UUID;

public class MiPushClient {

	public static void registerPush(Context context, String appId, String appKey) {
		Context app = context.getApplicationContext();
		String regId = UUID.nameUUIDFromBytes((app.getPackageName() + "/" + appId).getBytes()).toString();
		MiPushCommandMessage result = new MiPushCommandMessage("register", Collections.singletonList(regId));
		Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE);
		intent.setPackage(app.getPackageName());
		intent.putExtra(PushMessageReceiver.EXTRA_MESSAGE, result);
		app.sendBroadcast(intent);
	}
}
