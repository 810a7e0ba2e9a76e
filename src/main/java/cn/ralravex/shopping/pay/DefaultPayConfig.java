/*
 * Returns the debug or release WeChat app id, chosen by PayConfig's debug flag.
 */
package cn.ralravex.shopping.pay;

final class DefaultPayConfig extends PayConfig {

	@Override
	public String getAppId() {
		return debug ? "YOUR_WECHAT_DEBUG_APP_ID" : "YOUR_WECHAT_APP_ID";
	}
}
