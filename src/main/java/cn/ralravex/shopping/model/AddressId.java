/*
 * Wraps one address_id, held as a String here although Address.AddressModel stores it as an int.
 */
package cn.ralravex.shopping.model;

import cn.briletia.common.json.JSONBean;

public class AddressId implements JSONBean {

    public AdressIdModel data;

    public static class AdressIdModel implements JSONBean {

        public String address_id;

    }
}
