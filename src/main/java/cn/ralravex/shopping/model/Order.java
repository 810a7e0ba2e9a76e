/*
 * Wraps one order under data. order_type is a String, while order_id, both prices and pay_type are
 * ints.
 */
package cn.ralravex.shopping.model;

import cn.briletia.common.json.JSONBean;

public class Order implements JSONBean {

	public OrderModel data;

	public static class OrderModel implements JSONBean {

		public String order_type;
		public int order_id;
		public int pay_price;
		public int total_price;
		public int pay_type;
	}
}
