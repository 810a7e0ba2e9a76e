/*
 * Wraps a single WinList.WinModel in data, reusing that nested type for one win.
 */
package cn.ralravex.shopping.model;

import cn.briletia.common.json.JSONBean;

public class Award implements JSONBean {

	public WinList.WinModel data;

}
