// Stand-in for the SMS verification SDK (cn.smssdk.SMSSDK), a sign-in service. Sending a code and
// submitting one both complete, answered off the main thread to every registered handler as the
// SDK does after its network call; it checks nothing itself, so the app's own server login
// decides.
package cn.smssdk;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SMSSDK {

	private static final List<EventHandler> handlers = new CopyOnWriteArrayList<EventHandler>();

	public static void initSDK(Context context, String appKey, String appSecret, boolean readContacts) {
	}

	public static void registerEventHandler(EventHandler handler) {
		handlers.add(handler);
	}

	public static void unregisterEventHandler(EventHandler handler) {
		handlers.remove(handler);
	}

	public static void getVerificationCode(String country, String phone) {
		new Thread(new Answer(2)).start();
	}

	public static void submitVerificationCode(String country, String phone, String code) {
		new Thread(new Answer(3)).start();
	}

	private static class Answer implements Runnable {
		final int event;

		Answer(int event) {
			this.event = event;
		}

		@Override
		public void run() {
			for (EventHandler handler : handlers) {
				handler.afterEvent(event, -1, null);
			}
		}
	}
}
