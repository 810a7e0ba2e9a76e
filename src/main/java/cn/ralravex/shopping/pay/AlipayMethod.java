package cn.ralravex.shopping.pay;

/**
 * ALIPAY method
 * 
 */
final class AlipayMethod extends PayMethod {
	/**
	 * ctor
	 * @param code payment method code
	 */
	AlipayMethod(String code) {
		super(code);
	}
}
