/*
 * Wraps a single Product in data, the same shape as ActiveDetail and NewLotteryInfo.
 */
package cn.ralravex.shopping.model;

import cn.briletia.common.json.JSONBean;

public class WinnerInfo implements JSONBean {

	public Product data;
}
