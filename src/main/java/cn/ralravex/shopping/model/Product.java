/*
 * Carries one product round in flat public fields and is reused by many models here, from
 * ActiveList to ShopcartList and RegularList. Most fields fall back to Java's zero, false or null
 * when never set. The last three are the only ones given explicit starting values.
 */
package cn.ralravex.shopping.model;

import cn.briletia.common.json.JSONBean;

public class Product implements JSONBean {

	public int active_id;
	public int active_status;
	public String active_type_message;
	public int last_active_id;
	public int show_notice;
	public int period_count;
	public int active_type;
	public String now_time;
	public String start_time;
	public String end_time;
	public int surplus_number;
	public String avatar;
	public String cost_price;
	public String winner_account_id;
	public String winner_account_nickname;
	public String winner_ppcode;
	public String winner_person_time;
	public String lottery_period;
	public String lottery_time;
	public int ship_status;
	public String lottery_number;
	public int is_regular;
	public int price_type;
	public int time_number;
	public int has_purchase;
	public int person_time;
	public int left_person_time;
	public int buy_success_period;
	public String time;
	public String product_desc;
	public int product_id;
	public String content;
	public String content_url;
	public String nickname;
	public String product_name;
	public String product_icon;
	public Image[] product_pics;
	public String product_period;
	public int number;
	public String account_nickname;
	public String share_icon;
	public String share_name;
	public String share_desc;
	public String share_url;
	/**
	 * count starts at 1, not zero, so a freshly built Product already stands for one unit. isCheck
	 * and isMany are set to false explicitly, which matches the Java default.
	 */
	public int count = 1;
	public boolean isCheck = false;
	public boolean isMany = false;
	
}
