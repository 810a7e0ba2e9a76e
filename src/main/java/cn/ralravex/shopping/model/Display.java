/*
 * Holds a counted list of DisplayBill entries under data. Each entry is a review carrying its
 * product details, author, an Image array of pictures and like counts.
 */
package cn.ralravex.shopping.model;

import cn.briletia.common.json.JSONBean;

public class Display implements JSONBean {

	public DisplayModel data;

	public static class DisplayModel implements JSONBean {

		public int count;
		public DisplayBill[] list;

	}

	public static class DisplayBill implements JSONBean {

		public int review_id;
		public String product_id;
		public String product_name;
		public String product_period;
		public String product_icon;
		public int account_id;
		public String nickname;
		public String avatar;
		public int reward_amount;
		public String review_time;
		public String content;
		public Image[] pics;
		/**
		 * is_best and is_like are ints, not booleans, and account_id is an int here though
		 * DisplayInfo holds it as a String.
		 */
		public int is_best;
		public int is_like;
		public int like_count;
		public int active_id;
	}
}
