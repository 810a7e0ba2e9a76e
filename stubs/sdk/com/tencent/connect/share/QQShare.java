// Stand-in for the QQ open SDK's share helper (com.tencent.connect.share.QQShare); the share
// library only creates it, as a sign that the QQ client is set up.
package com.tencent.connect.share;

import android.content.Context;

import com.tencent.connect.auth.QQToken;

public class QQShare {

	public QQShare(Context context, QQToken token) {
	}
}
