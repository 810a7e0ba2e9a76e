/*
 * Wraps one page of Product items in data, together with a count and a now_time string, and holds
 * no logic.
 */
package cn.ralravex.shopping.model;

import cn.briletia.common.json.JSONBean;

public class ActiveList implements JSONBean {

    public ActiveListModel data;

    public static class ActiveListModel implements JSONBean {

        public String now_time;
        public int count;
        public Product[] list;

    }
}
