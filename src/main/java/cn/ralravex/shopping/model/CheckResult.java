/*
 * Holds an is_pay code and an array of ProductResult under data. Each ProductResult names an
 * active by active_id with product name, period, real_number and a msg string.
 */
package cn.ralravex.shopping.model;

import cn.briletia.common.json.JSONBean;

public class CheckResult implements JSONBean {

    public CheckPayResultModel data;

    public static class CheckPayResultModel implements JSONBean {

        /**
         * is_pay is an int rather than a boolean, so it reads as zero when never set.
         */
        public int is_pay;
        public ProductResult[] active_list;

    }

    public static class ProductResult implements JSONBean {

        public int active_id;
        public String product_name;
        public String product_period;
        public int real_number;
        public String msg;

    }
}
