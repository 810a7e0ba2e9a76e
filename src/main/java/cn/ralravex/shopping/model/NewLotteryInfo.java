/*
 * Wraps a single Product in data, the same shape as ActiveDetail and WinnerInfo.
 */
package cn.ralravex.shopping.model;

import cn.briletia.common.json.JSONBean;

public class NewLotteryInfo implements JSONBean {

	public Product data;
}
