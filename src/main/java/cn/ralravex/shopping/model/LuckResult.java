/*
 * Wraps an int score, a message string and an int prize_id under data, with no logic.
 */
package cn.ralravex.shopping.model;

import cn.briletia.common.json.JSONBean;

public class LuckResult implements JSONBean {

	public LuckResultModel data;

	public static class LuckResultModel implements JSONBean {

		public int score;
		public String message;
		public int prize_id;

	}
}
