/*
 * Holds a counted list of InviteAccountModel entries under data.
 */
package cn.ralravex.shopping.model;

import cn.briletia.common.json.JSONBean;

public class InviteAccountList implements JSONBean {
    public InviteAccount data;

    public static class InviteAccount implements JSONBean {
        public int count;
        public InviteAccountModel[] list;

    }

    public static class InviteAccountModel implements JSONBean {
        public String invite_account_id;
        public String account_id;
        public String avatar;
        public String nickname;
        public String phone;
        /**
         * Balance and create_time are strings, so any sum over the list needs parsing first. phone
         * is carried as plain text.
         */
        public String cumulative_income_balance;
        public String create_time;
    }
}
