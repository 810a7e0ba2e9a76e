/*
 * Holds a counted list of WinModel entries under data; Award reuses WinModel for a single win.
 */
package cn.ralravex.shopping.model;

import cn.briletia.common.json.JSONBean;

public class WinList implements JSONBean {

    public WinListModel data;

    public static class WinListModel implements JSONBean {

        public int count;
        public WinModel[] list;

    }

    public static class WinModel implements JSONBean {

        public int active_id;
        public int receive_log_id;
        public int active_type;
        public int ship_status;
        /**
         * ship_status and is_exchange are int codes, while exchange_amount and logistics_url are
         * strings. product_id is a String here though Product holds it as an int.
         */
        public int is_exchange;
        public String product_id;
        public String product_name;
        public String product_pic;
        public String product_icon;
        public String product_type;
        public String send_cycle;
        public String product_period;
        public String winner_person_time;
        public String lottery_time;
        public String exchange_amount;
        public String logistics_url;
    }
}
