/*
 * Wraps an invite summary under data. invite_count and cumulative_income_balance are strings, not
 * numbers, kept alongside the invite link, icon, title and description.
 */
package cn.ralravex.shopping.model;

import cn.briletia.common.json.JSONBean;

public class InviteAccountInfo implements JSONBean {
    public InviteAccountInfoModel data;

    public static class InviteAccountInfoModel implements JSONBean {
        public String invite_count;
        public String cumulative_income_balance;
        public String invite_url;
        public String invite_icon;
        public String invite_title;
        public String invite_desc;
    }
}
