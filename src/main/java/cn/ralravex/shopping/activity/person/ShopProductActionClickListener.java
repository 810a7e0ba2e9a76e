/*
 * Handles the action button on a shopping record row. For a product with ship_status 4 it opens
 * DisplayDetailActivity; otherwise it remembers the product as the activity's selectedProduct and
 * opens PublishedActivity for result with request code 101. Both screens get the product name,
 * period and active id.
 */
package cn.ralravex.shopping.activity.person;

import android.content.Intent;
import android.view.View;

import cn.ralravex.shopping.activity.DisplayDetailActivity;
import cn.ralravex.shopping.activity.picture.PublishedActivity;
import cn.ralravex.shopping.model.Product;

class ShopProductActionClickListener implements View.OnClickListener {
        final ShopRecordsActivity.ProductAdapter adapter;
        final Product product;
        ShopProductActionClickListener(ShopRecordsActivity.ProductAdapter adapter, Product product) {
            this.adapter = adapter;
            this.product = product;
        }
        @Override
        public void onClick(View v) {
            if(product.ship_status == 4) {
                Intent intent = new Intent(adapter.activity.context, DisplayDetailActivity.class);
                intent.putExtra("extra_display_name", product.product_name);
                intent.putExtra("extra_display_period", product.product_period);
                intent.putExtra("extra_active_id", product.active_id);
                adapter.activity.startActivity(intent);
            } else {
                // selectedProduct is set before the launch, since the launched screen is given
                // only name, period and active id, not the product object itself.
                adapter.activity.selectedProduct = product;
                Intent intent = new Intent(adapter.activity.context, PublishedActivity.class);
                intent.putExtra("extra_display_name", product.product_name);
                intent.putExtra("extra_display_period", product.product_period);
                intent.putExtra("extra_active_id", product.active_id);
                adapter.activity.startActivityForResult(intent, 101);
            }
        }
    }
