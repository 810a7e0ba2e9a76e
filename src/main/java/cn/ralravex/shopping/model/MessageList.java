/*
 * Holds a counted list of MessageModel entries under data. Each entry has a title, content, a
 * start_time string and an int read_status that is zero when unset.
 */
package cn.ralravex.shopping.model;

import cn.briletia.common.json.JSONBean;

public class MessageList implements JSONBean {

    public MessageListModel data;

    public static class MessageListModel implements JSONBean {

        public int count;
        public MessageModel[] list;

    }

    public static class MessageModel implements JSONBean {

        public String title;
        public String content;
        public String start_time;
        public int read_status;

    }
}
