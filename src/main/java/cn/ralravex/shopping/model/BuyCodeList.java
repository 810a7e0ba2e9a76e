/*
 * Holds an array of CodeModel under data, each carrying one ppcode string; data is the array
 * itself, not a wrapper.
 */
package cn.ralravex.shopping.model;

import cn.briletia.common.json.JSONBean;

public class BuyCodeList implements JSONBean {

    public CodeModel[] data;

    public static class CodeModel implements JSONBean {

        public String ppcode;

    }
}
