/*
 * Holds a counted list of Person entries under data, and none of the three classes has any
 * behaviour beyond its public fields.
 */
package cn.ralravex.shopping.model;

import cn.briletia.common.json.JSONBean;

public class ActivePersonList implements JSONBean {

    public ActivePersonListModel data;

    public static class ActivePersonListModel implements JSONBean {

        public int count;
        public Person[] list;
    }

    /**
     * Every Person field is a String, times included, so pay_time and person_time stay unparsed
     * here.
     */
    public static class Person implements JSONBean {

        public String account_id;
        public String avatar;
        public String nickname;
        public String city_name;
        public String person_time;
        public String user_ip;
        public String pay_time;

    }
}
