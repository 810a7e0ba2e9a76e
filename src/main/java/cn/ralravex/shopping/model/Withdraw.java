/*
 * Holds an array of WithdrawRecordsModel under data, with no count. Each record keeps its status,
 * balance and times as strings, and id is its only int field.
 */
package cn.ralravex.shopping.model;

import cn.briletia.common.json.JSONBean;

public class Withdraw implements JSONBean {

	public WithdrawModel data;

	public static class WithdrawModel implements JSONBean{

		public WithdrawRecordsModel[] list;

	}

	public static class WithdrawRecordsModel implements JSONBean {

		public int id;
		public String type;
		public String account_id;
		public String status;
		public String balance;
		public String create_time;
		public String update_time;
		
	}
}
