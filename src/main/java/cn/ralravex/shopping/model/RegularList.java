/*
 * Holds a Product array directly in data, with no count or wrapper object.
 */
package cn.ralravex.shopping.model;

import cn.briletia.common.json.JSONBean;

public class RegularList implements JSONBean {

	public Product[] data;

}
