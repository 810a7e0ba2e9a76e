// Stand-in for the Weibo share SDK's factory, under the ProGuard name the share library calls
// (com.sina.weibo.sdk.api.share.n.a(Context, appKey) makes the API, f). Weibo is an outside share
// service with no button in this app.
package com.sina.weibo.sdk.api.share;

import android.content.Context;

public class n {
	public static f a(Context context, String appKey) {
		return new f(context.getApplicationContext());
	}
}
