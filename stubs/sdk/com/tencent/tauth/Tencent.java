// Stand-in for the QQ open SDK (com.tencent.tauth.Tencent). QQ is an outside sign-in/share service;
// the share library itself checks that the QQ app (package com.tencent.mobileqq) is installed,
// which it is not by default. A share is answered through its IUiListener, as QQ answers when the
// user comes back: Tencent.answer is "onComplete", "onCancel" or "onError"; null (the default) =
// QQ never answers.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;

public class Tencent {

	/** How QQ answers each share: "onComplete", "onCancel", "onError", or null for no answer. Only tests set it. */
	public static volatile String answer;

	private final QQToken token = new QQToken();

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public QQToken getQQToken() {
		return token;
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		answer(listener);
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		answer(listener);
	}

	private static void answer(IUiListener listener) {
		String how = answer;
		if ("onComplete".equals(how)) {
			listener.onComplete(new org.json.JSONObject());
		} else if ("onCancel".equals(how)) {
			listener.onCancel();
		} else if ("onError".equals(how)) {
			listener.onError(new UiError());
		}
	}
}
