/*
 * Handles push SDK callbacks: a received message is either posted as a system notification or
 * opened at once, and a register command result updates the cached registration id.
 * onReceiveMessage reads title, description, notify id and the "web_uri" and "intent_uri" extras.
 * Pass-through messages go to showNotification, which picks the screen to open on tap and posts
 * under the message's notify id. onCommandResult hands a new id to DeviceTokenManager only when it
 * differs from the cached one.
 */
package cn.ralravex.shopping.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.webkit.URLUtil;

import cn.briletia.common.util.AppLog;
import cn.briletia.common.util.StringUtils;
import cn.ralravex.shopping.R;
import cn.ralravex.shopping.activity.SplashActivity;
import cn.ralravex.shopping.activity.WebViewActivity;
import cn.ralravex.shopping.util.DeviceTokenManager;
import cn.ralravex.shopping.util.UrlOpener;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;
import java.util.Map;

/**
 * 小米推送服务
 */
public class MiPushMessageReceiver extends PushMessageReceiver {

  @Override public void onReceiveMessage(Context context, MiPushMessage message) {
    if (message == null) {
      AppLog.logWithTag("push", "message is null");
    } else {
      AppLog.warn("push", "onReceiveMessage is called. " + message.toString());

      int passThrough = message.getPassThrough();
      String title = message.getTitle();
      String description = message.getDescription();
      Map<String, String> map = message.getExtra();
      String webUri = map.get("web_uri");
      String intentUri = map.get("intent_uri");
      int notifyId = message.getNotifyId();
      // A pass-through value of 1 builds a local notification. Any other value opens a target
      // right away: a usable web_uri goes to UrlOpener, and anything else restarts at the splash
      // screen.
      if (passThrough == 1) {
        showNotification(context, title, description, webUri, notifyId, intentUri);
      } else if (!isLinkValid(webUri)) {
        Intent intent = new Intent(context, SplashActivity.class);

        // NEW_TASK is required because the receiver's context is not an activity. CLEAR_TOP drops
        // any activities that sit above an existing splash instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
      } else {
        UrlOpener.openUrl(context, webUri);
      }
    }
  }

  private boolean isLinkValid(String webUri) {
    return StringUtils.isNotEmpty(webUri) && (URLUtil.isNetworkUrl(webUri) || webUri.startsWith("app"));
  }

  private void showNotification(Context context, String title,
			  String description, String webUri, int notifyId, String intentUri) {
    NotificationManager notificationManager =
	    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

    // The tap target has a fixed priority: a network web_uri wins, then an intent_uri with the
    // "qm-appstore" prefix as a VIEW intent, else the splash screen. Unlike isLinkValid, an "app"
    // link falls through to the splash screen here.
    Intent intent = new Intent();
    if (StringUtils.isNotEmpty(webUri) && URLUtil.isNetworkUrl(webUri)) {
      intent.setClass(context, WebViewActivity.class);
      intent.putExtra("extra_url", webUri);
      intent.putExtra("extra_title", title);
      intent.putExtra("extra_back_to_main_enabled", true);
    } else if (StringUtils.isNotEmpty(intentUri) && intentUri.startsWith("qm-appstore")){
      intent = new Intent(Intent.ACTION_VIEW, Uri.parse(intentUri));
    } else {
      intent.setClass(context, SplashActivity.class);
    }

    // Using notifyId as the request code keeps the pending intents of different notifications
    // apart. FLAG_UPDATE_CURRENT refreshes the extras when the same id repeats.
    PendingIntent pendingIntent = PendingIntent.getActivity(context, notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

    builder.setSmallIcon(R.drawable.ic_launcher)
		.setTicker(title)
		.setWhen(System.currentTimeMillis())
		.setContentTitle(title)
		.setContentText(description)
		.setDefaults(Notification.DEFAULT_ALL)
		.setContentIntent(pendingIntent)
		.setOngoing(false)
		.setAutoCancel(true);

    // Posting again with an id that is already shown replaces that notification instead of adding
    // a second one.
    notificationManager.notify(notifyId, builder.getNotification());
  }

  @Override public void onCommandResult(Context context, MiPushCommandMessage message) {
    AppLog.debug("push", "on command result = " + message);
    String command = message.getCommand();
    AppLog.debug("push", "command = " + command);

    List<String> arguments = message.getCommandArguments();
    String registrationId = null;
    // Only a register command with exactly one argument yields an id. Other commands and other
    // argument counts are only logged.
    if (arguments != null && "register".equals(command) && arguments.size() == 1) {
      registrationId = arguments.get(0);
    }
    if (registrationId != null) {
      DeviceTokenManager manager = DeviceTokenManager.getInstance(context);
      String cacheId = manager.getCachedRegId();
      AppLog.logWithTag("push", "receive regId = " + registrationId + " cacheId = " + cacheId);
      // The id is saved only when it changes, so a repeated registration with the same id writes
      // nothing.
      if (!registrationId.equals(cacheId)) {
        manager.saveRegId(registrationId);
      }
    }
  }
}
