/*
 * Holds a counted list of PastResultModel entries under data. Each entry is a past round with its
 * winner, ppcode, lottery_time and the winner's user_ip and city_name.
 */
package cn.ralravex.shopping.model;

import cn.briletia.common.json.JSONBean;

public class PastResult implements JSONBean {

	public PastModel data;
		public static class PastModel implements JSONBean{

			public int count;
			public PastResultModel[] list;
			
		}
	
		public static class PastResultModel implements JSONBean{

			public int active_id;
			public String product_period;
			public String review_id;
			public String winner_person_time;
			public String winner_account_id;
			/**
			 * is_review is an int flag and review_id is a String. A zero is_review is also what an
			 * unset field reads as.
			 */
			public int is_review;
			public String winner_ppcode;
			public String lottery_time;
			public String nickname;
			public String avatar;
			public String user_ip;
			public String city_name;
			
		}
	
}
