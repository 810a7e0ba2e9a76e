// Stand-in for the Weibo share SDK's share request, under its ProGuard names
// (com.sina.weibo.sdk.api.share.h: a = transaction, b = the message).
package com.sina.weibo.sdk.api.share;

public class h {
	public String a;
	public com.sina.weibo.sdk.api.h b;
}
