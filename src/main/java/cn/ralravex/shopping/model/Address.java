/*
 * Holds a counted list of AddressModel entries under data, and every class here is a plain field
 * holder with no methods.
 */
package cn.ralravex.shopping.model;

import cn.briletia.common.json.JSONBean;

public class Address implements JSONBean {

    public AddressList data;

    public static class AddressList implements JSONBean {

        public int count;
        public AddressModel[] list;

    }

    public static class AddressModel implements JSONBean {

        public int address_id;
        public int is_default;
        public String name;
        public String mobile;
        public String address;
        public String province_region_id;
        public String city_region_id;
        public String county_region_id;
        /**
         * is_default is an int code, not a boolean. isCheck is the only Java boolean and starts
         * false by default.
         */
        public boolean isCheck;

    }
}
