/*
 * Holds one image address string in img. Product, Display and DisplayInfo use arrays of this type.
 */
package cn.ralravex.shopping.model;

import cn.briletia.common.json.JSONBean;

public class Image implements JSONBean {

    public String img;
}
