/*
 * On click, opens the product detail screen for the row's product, passing its active_id under
 * extra_active_id and starting it from the adapter's owning activity.
 */
package cn.ralravex.shopping.activity.person;

import android.content.Intent;
import android.view.View;

import cn.ralravex.shopping.activity.ProductDetailActivity;
import cn.ralravex.shopping.model.Product;

class OpenProductDetailListener implements View.OnClickListener {
  final ShopRecordsActivity.ProductAdapter adapter;
  final Product product;

  OpenProductDetailListener(ShopRecordsActivity.ProductAdapter adapter, Product product) {
    this.adapter = adapter;
    this.product = product;
  }

  public void onClick(View view) {
    Intent i = new Intent(adapter.activity.context, ProductDetailActivity.class);
    i.putExtra("extra_active_id", product.active_id);
    adapter.activity.startActivity(i);
  }
}
