/*
 * Opens ProductDetailActivity for the row's product when clicked, passing product_id under
 * "extra_product_id" and starting it from the adapter's ShopRecordsActivity. Unlike the row click
 * listener, it sends the product id rather than the active id.
 */
package cn.ralravex.shopping.activity.person;

import android.content.Intent;
import android.view.View;

import cn.ralravex.shopping.activity.ProductDetailActivity;
import cn.ralravex.shopping.model.Product;

class ShopProductDetailClickListener implements View.OnClickListener {
        final ShopRecordsActivity.ProductAdapter adapter;
        final Product product;
        ShopProductDetailClickListener(ShopRecordsActivity.ProductAdapter adapter, Product product) {
            this.adapter = adapter;
            this.product = product;
        }
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(adapter.activity.context, ProductDetailActivity.class);
            intent.putExtra("extra_product_id", product.product_id);
            adapter.activity.startActivity(intent);
        }
    }
