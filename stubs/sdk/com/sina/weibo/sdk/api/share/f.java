// Stand-in for the Weibo share SDK's API, under the ProGuard names the share library calls
// (com.sina.weibo.sdk.api.share.f): a() = is the Weibo app (package com.sina.weibo) installed,
// b() = register the app, a(Activity, h) = send a share request, a(Intent, e.a_2) = hand an
// answer intent (errCode extra) to the handler. Weibo is not installed by default; when it is,
// it takes the request and gives no answer.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class f {

	static final String EXTRA_ERR_CODE = "_weibo_resp_errcode";
	static final String EXTRA_ERR_MSG = "_weibo_resp_errstr";

	final Context context;

	f(Context context) {
		this.context = context;
	}

	public boolean a() {
		try {
			return context.getPackageManager().getPackageInfo("com.sina.weibo", 0) != null;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public boolean b() {
		return true;
	}

	public boolean a(Activity activity, h request) {
		return a();
	}

	public boolean a(Intent intent, e.a_2 handler) {
		if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
			return false;
		}
		c response = new c();
		response.b = intent.getIntExtra(EXTRA_ERR_CODE, 0);
		response.c = intent.getStringExtra(EXTRA_ERR_MSG);
		handler.a(response);
		return true;
	}
}
