/*
 * Holds three int counters under data: use_count, used_count and overdue_count, each zero when
 * unset.
 */
package cn.ralravex.shopping.model;

import cn.briletia.common.json.JSONBean;

public class BounsCount implements JSONBean {

    public BounsCountModel data;

    public static class BounsCountModel implements JSONBean {

        public int use_count;
        public int used_count;
        public int overdue_count;

    }
}
