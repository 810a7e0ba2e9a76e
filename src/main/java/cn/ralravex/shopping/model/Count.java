package cn.ralravex.shopping.model;

import cn.briletia.common.json.JSONBean;

/**
 * Minimal response carrying one integer count under data.
 */
public class Count implements JSONBean {

    public CountModel data;

    public static class CountModel implements JSONBean {

        public int count;

    }

}
