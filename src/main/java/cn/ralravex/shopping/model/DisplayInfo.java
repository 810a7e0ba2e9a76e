/*
 * Holds one review under data. It carries every DisplayBill field except is_best, plus
 * winner_person_time, winner_ppcode, lottery_time and a status code.
 */
package cn.ralravex.shopping.model;

import cn.briletia.common.json.JSONBean;

public class DisplayInfo implements JSONBean {

    public DisplayInfoModel data;

    public static class DisplayInfoModel implements JSONBean {

        public int review_id;
        public int active_id;
        public int reward_amount;
        public String review_time;
        /**
         * account_id is a String here but an int in Display.DisplayBill, so moving a value between
         * the two needs a conversion.
         */
        public String account_id;
        public String product_id;
        public String product_name;
        public String product_period;
        public String product_icon;
        public String winner_person_time;
        public String winner_ppcode;
        public String lottery_time;
        public String nickname;
        public String avatar;
        public String content;
        public Image[] pics;
        public int status;
        public int like_count;
        public int is_like;
    }
}
