package cn.ralravex.shopping.util;

import cn.briletia.common.util.StringUtils;

/**
 * StringUtils plus the app's phone number check.
 */
public class DefaultUtil extends StringUtils {

	/**
	 * A mainland mobile number: 11 digits starting with 1.
	 */
	public static boolean isMobile(String phone) {
		return phone != null && phone.matches("1\\d{10}");
	}
}
