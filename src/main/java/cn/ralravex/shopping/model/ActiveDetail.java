/*
 * Wraps a single Product in its data field and holds no logic of its own.
 */
package cn.ralravex.shopping.model;

import cn.briletia.common.json.JSONBean;

public class ActiveDetail implements JSONBean {

	public Product data;
}
