/*
 * Pairs an active_id with a number, both ints that are zero until set.
 */
package cn.ralravex.shopping.model;

import cn.briletia.common.json.JSONBean;

public class ProductOrder implements JSONBean {

    public int active_id;
    public int number;
}
