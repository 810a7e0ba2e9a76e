package cn.ralravex.shopping.pay;

/**
 * WEIXIN method
 * 
 */
final class WeixinMethod extends PayMethod {
	/**
	 * ctor
	 * @param code payment method code
	 */
	WeixinMethod(String code) {
		super(code);
	}
}
