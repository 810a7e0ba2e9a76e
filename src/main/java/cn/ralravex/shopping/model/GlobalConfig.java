/*
 * Groups app-wide settings under data: two banner arrays, a news array, version details, share
 * text, pay types and three image strings. Each nested class is only public fields, and
 * BannerModel serves both banner_list and pk_banner_list.
 */
package cn.ralravex.shopping.model;

import cn.briletia.common.json.JSONBean;

public class GlobalConfig implements JSONBean {
    public Data data;

    public static class Data implements JSONBean {
        public BannerModel[] banner_list;
        public New[] news_list;
        public VersionModel version;
        public ShareModel share;
        public BannerModel[] pk_banner_list;
        public PayModel[] pay_type;
        public String invite_index_img;
        public String new_coupon_img;
        public String pay_invite_share_img;
    }

    public static class New implements JSONBean {
        public String news;
    }

    public static class BannerModel implements JSONBean {
        public String img;
        /**
         * type is an int code stored next to url; this class does not interpret either value.
         */
        public int type;
        public String url;
    }

    public static class ShareModel implements JSONBean {
        public String share_title;
        public String share_img;
        public String share_content;
        public String share_url;
    }

    public static class VersionModel implements JSONBean {
        public String highest_version;
        public String release_note;
        /**
         * need_update is an int flag that is zero when unset. highest_version is a String, so
         * comparing it with another version needs parsing first.
         */
        public int need_update;
        public String download_url;
    }

    public static class PayModel implements JSONBean {
        public String pay_name;
        public int pay_type;
        /**
         * open_amount_limit is an int and reads as zero when absent.
         */
        public int open_amount_limit;
    }

}
