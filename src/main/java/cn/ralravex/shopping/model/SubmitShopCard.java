/*
 * Wraps a CouponList.Coupon together with an int balance under data.
 */
package cn.ralravex.shopping.model;

import cn.briletia.common.json.JSONBean;

public class SubmitShopCard implements JSONBean {

    public SubmitShopCardModel data;

    public static class SubmitShopCardModel implements JSONBean {

        public CouponList.Coupon coupon;
        public int balance;

    }
}
