// Stand-in for the Weibo share SDK's message, under its ProGuard names
// (com.sina.weibo.sdk.api.h: a = the text, b = the image).
package com.sina.weibo.sdk.api;

public class h {
	public TextObject a;
	public ImageObject b;
}
