// Stand-in for a MiPush (Xiaomi push service) message (com.xiaomi.mipush.sdk.MiPushMessage): what
// the push service delivers to PushMessageReceiver.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class MiPushMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	private final int passThrough;
	private final String title;
	private final String description;
	private final HashMap<String, String> extra = new HashMap<String, String>();
	private final int notifyId;

	/** passThrough 1 = a pass-through message, which the app shows itself. */
	public MiPushMessage(int passThrough, String title, String description, Map<String, String> extra, int notifyId) {
		this.passThrough = passThrough;
		this.title = title;
		this.description = description;
		if (extra != null) {
			this.extra.putAll(extra);
		}
		this.notifyId = notifyId;
	}

	public int getPassThrough() {
		return passThrough;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public Map<String, String> getExtra() {
		return extra;
	}

	public int getNotifyId() {
		return notifyId;
	}

	@Override
	public String toString() {
		return "MiPushMessage{passThrough=" + passThrough + ", title=" + title + ", description=" + description
				+ ", extra=" + extra + ", notifyId=" + notifyId + "}";
	}
}
