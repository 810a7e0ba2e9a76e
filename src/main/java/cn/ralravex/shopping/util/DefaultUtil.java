package cn.ralravex.shopping.util;

import cn.briletia.common.util.StringUtils;

/**
 * Adds nothing beyond StringUtils.
 */
public class DefaultUtil extends StringUtils {
	
}
