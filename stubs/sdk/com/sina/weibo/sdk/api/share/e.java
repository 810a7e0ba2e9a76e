// Stand-in for the Weibo share SDK's handler interface, under its ProGuard names
// (com.sina.weibo.sdk.api.share.e with the answer handler e.a_2, whose a(c) gets the answer).
package com.sina.weibo.sdk.api.share;

public interface e {

	interface a_2 {
		void a(c response);
	}
}
