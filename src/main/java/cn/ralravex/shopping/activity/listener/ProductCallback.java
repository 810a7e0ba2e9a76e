/*
 * Callback with one method that receives a Product from its caller.
 */
package cn.ralravex.shopping.activity.listener;

import cn.ralravex.shopping.model.Product;

public interface ProductCallback {

    public void onProduct(Product product);
}
