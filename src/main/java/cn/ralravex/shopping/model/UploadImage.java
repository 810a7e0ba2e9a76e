/*
 * Holds one url string at the top level, with no data wrapper.
 */
package cn.ralravex.shopping.model;

import cn.briletia.common.json.JSONBean;

public class UploadImage implements JSONBean {

	public String url;
}
