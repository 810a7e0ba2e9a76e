/*
 * Wraps a Product list with a count and now_time under data, the same shape as
 * ActiveList.ActiveListModel.
 */
package cn.ralravex.shopping.model;

import cn.briletia.common.json.JSONBean;

public class NewLotteryList implements JSONBean {

	public NewLotteryListModel data;
	
	public static class NewLotteryListModel implements JSONBean{
		
		public String now_time;
		public int count;
		public Product[] list;
		
	}
	
}
