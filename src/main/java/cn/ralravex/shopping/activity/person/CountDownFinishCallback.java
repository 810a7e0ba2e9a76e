package cn.ralravex.shopping.activity.person;

import cn.ralravex.shopping.model.Product;
import cn.ralravex.shopping.widget.CountDownTextView;

/**
 * When a countdown ends, starts the result calculation for that product.
 */
class CountDownFinishCallback implements CountDownTextView.CountDownListener {
        final ShopRecordsActivity.ProductAdapter holder;
        final CountDownTextView view;
        final Product product;
        CountDownFinishCallback(ShopRecordsActivity.ProductAdapter holder, CountDownTextView view, Product product) {
            this.holder = holder;
            this.view = view;
            this.product = product;
        }
        @Override
        public void onCountDownFinished() {
            holder.activity.startCalculation(view, product);
        }
    }
