/*
 * Wraps a Product list with a count and a message string under data.
 */
package cn.ralravex.shopping.model;

import cn.briletia.common.json.JSONBean;

public class ShopcartList implements JSONBean {

	public ShopcartModel data;

	public static class ShopcartModel implements JSONBean {

		public String message;
		public int count;
		public Product[] list;

	}

}
