/*
 * Serializable order data handed to the payment tasks: order id, title, amount and extra key-value
 * fields that are passed on as the SDK's optional map.
 */
package cn.ralravex.shopping.pay;

import java.io.Serializable;
import java.util.HashMap;

public class PayEntity implements Serializable {

    private String mOrderId;    // 订单号
    private String mPayTitle;   // 支付标题
    /**
     * Passed unchanged to the SDK, so 1 yuan is stored as 100.
     */
    private int mPayNum;       // 支付总额,单位分
    private HashMap<String, String> mOptional = new HashMap<String, String>();

    public String getOrderId() {
        return mOrderId;
    }

    public void setOrderId(String orderId) {
        mOrderId = orderId;
    }

    public String getPayTitle() {
        return mPayTitle;
    }

    public void setPayTitle(String payTitle) {
        mPayTitle = payTitle;
    }

    public int getPayNum() {
        return mPayNum;
    }

    public void setPayNum(int payNum) {
        mPayNum = payNum;
    }

    public void setOptional(String key, String value) {
        mOptional.put(key, value);
    }

    public HashMap<String, String> getOptional() {
        // Returns the live map, not a copy, so entries put through it also reach the SDK call.
        return mOptional;
    }
}
