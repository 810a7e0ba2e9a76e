/*
 * A singleton that holds the application context, the share info, the share callback and the
 * channel names used to number share channels. ShareInfoImpl and ShareCallbackImpl read its
 * package-private fields directly.
 */
package cn.ralravex.shopping.util;

import android.content.Context;

import cn.briletia.common.c.DeviceInfo;
import cn.briletia.share.BaseShareInfo;
import cn.briletia.share.ShareCallback;

public class ShareHelper extends DeviceInfo {

	Context context;
	private static ShareHelper instance;

	/**
	 * This object is created during field initialisation, before the constructor assigns context.
	 * ShareInfoImpl reads owner.context only later, when getTitle runs.
	 */
	private BaseShareInfo shareInfo = new ShareInfoImpl(this);
	/**
	 * The order here is significant: ShareCallbackImpl sends position plus one, so WEIXIN is 1,
	 * FRIEND_CIRCLE is 2 and QQ is 3.
	 */
	String[] channelNames= {
		"WEIXIN",
		"FRIEND_CIRCLE",
		"QQ"
	};
	protected ShareCallback shareCallback = new ShareCallbackImpl(this);

	public static ShareHelper getInstance(Context context) {
		if (instance == null) {
			instance = new ShareHelper(context);
		}
		return instance;
	}

	private ShareHelper(Context context) {
		// Keeps the application context rather than the caller's, so the singleton does not hold
		// an activity.
		this.context = context.getApplicationContext();
	}

	public BaseShareInfo getShareInfo() {
		return shareInfo;
	}

}
