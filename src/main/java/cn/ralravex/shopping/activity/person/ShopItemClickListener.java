/*
 * Opens the detail screen for a tapped shopping record row in ShopRecordsActivity. The item is
 * looked up through the ListView by position, so any row that does not hold a Product does
 * nothing. Products with active_type 3 open PKProductDetailActivity and the rest
 * ProductDetailActivity, each receiving the active_id.
 */
package cn.ralravex.shopping.activity.person;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.ralravex.shopping.activity.PKProductDetailActivity;
import cn.ralravex.shopping.activity.ProductDetailActivity;
import cn.ralravex.shopping.model.Product;

class ShopItemClickListener implements AdapterView.OnItemClickListener {
        final ShopRecordsActivity activity;
        final ListView listView;
        ShopItemClickListener(ShopRecordsActivity activity, ListView listView) {
            this.activity = activity;
            this.listView = listView;
        }
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Going through the ListView rather than the adapter lets it account for header rows
            // when mapping the position.
            Object object = listView.getItemAtPosition(position);
            if(object instanceof Product) {
                Product product = (Product) object;
                Class target = product.active_type == 3 ? PKProductDetailActivity.class : ProductDetailActivity.class;
                Intent intent = new Intent(activity.context, target);
                intent.putExtra("extra_active_id", product.active_id);
                activity.startActivity(intent);
            }
        }
    }
