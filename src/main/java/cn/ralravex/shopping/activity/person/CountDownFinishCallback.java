/*
 * Connects a countdown widget in a ShopRecordsActivity list row to the activity: when the
 * countdown for the bound product ends, it asks the activity to start the calculation for that
 * same view and product.
 */
package cn.ralravex.shopping.activity.person;

import cn.ralravex.shopping.model.Product;
import cn.ralravex.shopping.widget.CountDownTextView;

class CountDownFinishCallback implements CountDownTextView.CountDownListener {
        final ShopRecordsActivity.ProductAdapter adapter;
        final CountDownTextView view;
        final Product product;
        CountDownFinishCallback(ShopRecordsActivity.ProductAdapter adapter, CountDownTextView view, Product product) {
            this.adapter = adapter;
            this.view = view;
            this.product = product;
        }
        @Override
        public void onCountDownFinished() {
            adapter.activity.startCalculation(view, product);
        }
    }
