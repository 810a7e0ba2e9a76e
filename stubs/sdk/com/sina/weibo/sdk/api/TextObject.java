// Stand-in for the Weibo share SDK's text content (com.sina.weibo.sdk.api.TextObject; g = the text).
package com.sina.weibo.sdk.api;

public class TextObject {
	public String g;
}
