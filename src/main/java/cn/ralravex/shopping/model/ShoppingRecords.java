/*
 * Wraps a Product list with a count and now_time under data, the same shape as
 * NewLotteryList.NewLotteryListModel.
 */
package cn.ralravex.shopping.model;

import cn.briletia.common.json.JSONBean;

public class ShoppingRecords implements JSONBean {

	public ShoppingRecordModel data;

	public static class ShoppingRecordModel implements JSONBean {

		public String now_time;
		public int count;
		public Product[] list;

	}

}
