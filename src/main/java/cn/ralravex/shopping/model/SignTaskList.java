/*
 * Holds an array of SignTaskModel entries under data, with no count field.
 */
package cn.ralravex.shopping.model;

import cn.briletia.common.json.JSONBean;

public class SignTaskList implements JSONBean {

    public SignTask data;

    public static class SignTask implements JSONBean {

        public SignTaskModel[] list;

    }

    public static class SignTaskModel implements JSONBean {

        public int id;
        public String name;
        public String score;
        public int type;
        /**
         * status and is_complete are int codes, while score and sign_days are kept as strings.
         */
        public int status;
        public int is_complete;
        public String sign_days;

    }
}
