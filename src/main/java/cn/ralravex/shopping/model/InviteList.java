/*
 * Holds invite material under data: a qrcode_url plus arrays of text lines and image addresses.
 * Each array element is wrapped in its own one-field class.
 */
package cn.ralravex.shopping.model;

import cn.briletia.common.json.JSONBean;

public class InviteList implements JSONBean {

	public InviteListModel data;

	public static class InviteListModel implements JSONBean {

		public String qrcode_url;
		public InviteWordModel[] word_list;
		public InviteImageModel[] img_list;

	}

	public static class InviteWordModel implements JSONBean {

		public String word;

	}

	public static class InviteImageModel implements JSONBean {

		public String img;

	}
}
