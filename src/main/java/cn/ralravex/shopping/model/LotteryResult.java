/*
 * Holds one draw result under data: its period, number, product, winner_ppcode and an
 * active_status code. It also holds an array of ResultPerson entries, each with its own pay_time,
 * ppcode and microtime.
 */
package cn.ralravex.shopping.model;

import cn.briletia.common.json.JSONBean;

public class LotteryResult implements JSONBean {

    public LotteryResultModel data;

    public static class LotteryResultModel implements JSONBean {

        public String lottery_period;
        public String lottery_number;
        public String product_name;
        public String product_period;
        public String person_time;
        public String winner_ppcode;
        public String time_number;
        /**
         * active_status is the only int here; every other scalar field, person_time and
         * time_number included, is a String, as are all ResultPerson fields.
         */
        public int active_status;
        public ResultPerson[] active_list;

    }

    public static class ResultPerson implements JSONBean {

        public String account_id;
        public String nickname;
        public String phone;
        public String pay_time;
        public String ppcode;
        public String microtime;
        public String lottery_time;

    }
}
