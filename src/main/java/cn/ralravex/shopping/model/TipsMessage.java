/*
 * Wraps a single message string under data, which stays null when never set.
 */
package cn.ralravex.shopping.model;

import cn.briletia.common.json.JSONBean;

public class TipsMessage implements JSONBean {

    public TipsMessageModel data;

    public static class TipsMessageModel implements JSONBean {

        public String message;

    }
}
