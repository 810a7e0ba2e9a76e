package cn.ralravex.shopping.pay;

/**
 * Defines pay method type.
 */
public abstract class PayMethod {

	/**
	 * Payment method code.
	 */
	public final String code;

	/**
	 * To be extended.
	 * 
	 * @param code
	 *            Payment method code.
	 */
	PayMethod(String code) {
		// Identity is by instance: the factory compares methods with ==, so only WEIXIN and ALIPAY
		// are recognised.
		this.code = code;
	}

	/**
	 * WEIXIN method.
	 */
	public static final PayMethod WEIXIN = createWeixin();

	/**
	 * ALIPAY method.
	 */
	public static final PayMethod ALIPAY = createAlipay();

	
	private static PayMethod createWeixin() {
		return new WeixinMethod("WEIXIN");
	}
	private static PayMethod createAlipay() {
		return new AlipayMethod("ALIPAY");
	}

	/**
	 * The code doubles as the cache key suffix and the log text.
	 */
	@Override
	public String toString() {
		return code;
	}
	
}
