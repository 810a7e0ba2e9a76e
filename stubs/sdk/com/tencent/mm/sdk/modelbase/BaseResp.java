// Stand-in for the WeChat open SDK's answer (com.tencent.mm.sdk.modelbase.BaseResp).
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
	/** 0 = success, -2 = cancelled by the user, -4 = failed. */
	public int errCode;
}
