/*
 * Holds a counted list of MoneyRecordsModel entries under data, with no logic.
 */
package cn.ralravex.shopping.model;

import cn.briletia.common.json.JSONBean;

public class MoneyRecords implements JSONBean {

    public MoneyRecordsListModel data;

    public static class MoneyRecordsModel implements JSONBean {

        public String pay_type;
        public String pay_time;
        /**
         * Every record field is a String, pay_price included, so totals over the list need parsing
         * before any arithmetic.
         */
        public String pay_price;
        public String order_status;
        public String order_type;

    }

    public static class MoneyRecordsListModel implements JSONBean {

        public int count;
        public MoneyRecordsModel[] list;

    }
}
