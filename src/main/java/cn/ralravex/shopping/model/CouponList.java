/*
 * Holds a Coupon under data, pairing use_count and count with an array of CouponModel entries.
 * SubmitShopCard reuses the Coupon type for its own coupon field.
 */
package cn.ralravex.shopping.model;

import cn.briletia.common.json.JSONBean;

public class CouponList implements JSONBean {

	public Coupon data;

	public static class Coupon implements JSONBean{

		public int use_count;
		public int count;
		public CouponModel[] list;

	}
	
	public static class CouponModel implements JSONBean{

		public int coupon_id;
		public String account_id;
		public String name;
		public int amount;
		public int meet_amount;
		public int active_type;
		public String message;
		public int status;
		public String expire_time;
		public String create_time;
		public String active_time;
		public String used_time;
		/**
		 * status, active_type and is_usable are int codes, while every time here, such as
		 * expire_time or used_time, stays a String.
		 */
		public int is_usable;
		
	}
}
