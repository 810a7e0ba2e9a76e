/*
 * Fills one tab of ShopRecordsActivity from a records request. The tab is reset first, then
 * regular items, flagged isMany, are placed ahead of the record list items, and the server's
 * now_time sets the activity's timeOffset. The tab's list view is shown only when the record list
 * is non-empty; otherwise its empty view is shown, even if regular items exist.
 */
package cn.ralravex.shopping.activity.person;

import android.view.View;

import cn.briletia.common.callback.ApiTask;
import cn.briletia.common.util.TimeUtils;
import cn.ralravex.shopping.model.Product;
import cn.ralravex.shopping.model.RegularList;
import cn.ralravex.shopping.model.ShoppingRecords;
import cn.ralravex.shopping.task.RecordsTask;

import java.util.ArrayList;
import java.util.List;

class ShopRecordsLoadCallback implements ApiTask.LoadListener {
        final ShopRecordsActivity activity;
        final RecordsTask task;
        final int tabIndex;
        ShopRecordsLoadCallback(ShopRecordsActivity activity, RecordsTask task, int tabIndex) {
            this.activity = activity;
            this.task = task;
            this.tabIndex = tabIndex;
        }
        @Override
        public void onSuccess(ApiTask source, Object data) {
            ShoppingRecords records = task.getShoppingRecords();
            RegularList regular  = task.getRegularList();
            activity.resetTab(tabIndex);
            List<Product> models = new ArrayList<Product>();
            if(regular != null && regular.data != null && regular.data.length > 0) {
                for(Product product : regular.data) {
                    // isMany marks these rows as coming from the regular list so the adapter can
                    // tell them apart from plain records.
                    product.isMany = true;
                    models.add(product);
                }
            }
            if(records != null && records.data != null && records.data.list != null && records.data.list.length > 0) {
                try {
                    // timeOffset is server minus device time: server 10:00:05 against device
                    // 10:00:00 gives 5000 ms. A now_time that fails to parse leaves the previous
                    // offset.
                    long serverTime = TimeUtils.parseTime("yyyy-MM-dd HH:mm:ss", records.data.now_time);
                    long currentTime = System.currentTimeMillis();
                    activity.timeOffset = serverTime - currentTime;
                } catch (Exception e) {}
                for(Product product : records.data.list) {
                    models.add(product);
                }
                activity.adapters[tabIndex].setItems(models);
                activity.emptyViews[tabIndex].setVisibility(View.GONE);
                activity.listViews[tabIndex].setVisibility(View.VISIBLE);
            } else {
                // Regular items gathered above are not shown here, since setItems is only called
                // when the record list has entries.
                activity.emptyViews[tabIndex].setVisibility(View.VISIBLE);
                activity.listViews[tabIndex].setVisibility(View.GONE);
            }
        }

        @Override
        public void onFailure(ApiTask source, Object data) {

        }
    }
