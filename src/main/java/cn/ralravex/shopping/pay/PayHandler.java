package cn.ralravex.shopping.pay;

/**
 * Starts a payment. Both channels always return false and report outcomes through the
 * callback.
 */
public interface PayHandler {
    boolean pay(PayEntity info, PayCallback callback);
}
