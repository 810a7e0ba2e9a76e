// Stand-in for the Weibo share SDK's answer, under its ProGuard names
// (com.sina.weibo.sdk.api.share.c: b = errCode, 0 success, 1 cancelled, 2 failed; c = errMsg).
package com.sina.weibo.sdk.api.share;

public class c {
	public int b;
	public String c;
}
