/*
 * Holds a score and an array of LuckModel prizes under data. Each prize has an id, name, icon, int
 * type code and active_id.
 */
package cn.ralravex.shopping.model;

import cn.briletia.common.json.JSONBean;

public class LuckList implements JSONBean {

    public Luck data;

    public static class Luck implements JSONBean {

        public int score;
        public LuckModel[] lottery_prize_list;
    }

    public static class LuckModel implements JSONBean {

        public int id;
        public String name;
        public String icon;
        public int type;
        public int active_id;

    }
}
