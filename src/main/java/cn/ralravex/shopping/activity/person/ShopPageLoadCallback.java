/*
 * Handles one page of shopping records for a tab of ShopRecordsActivity. A non-empty page is
 * copied into a list and either replaces the PageableListView data, while the tab's loading flag
 * is set, or is appended at pageIndex, and hasMore for the tab becomes true. An empty or missing
 * page sets hasMore false and puts the list in loading state 3; a failure only clears hasMore.
 */
package cn.ralravex.shopping.activity.person;

import cn.briletia.common.callback.ApiTask;
import cn.ralravex.shopping.model.Product;
import cn.ralravex.shopping.model.ShoppingRecords;
import cn.ralravex.shopping.task.RecordsPageTask;
import cn.ralravex.shopping.widget.PageableListView;

import java.util.ArrayList;
import java.util.List;

class ShopPageLoadCallback implements ApiTask.LoadListener {
        final ShopRecordsActivity activity;
        final RecordsPageTask task;
        final PageableListView pageableList;
        final int tabIndex;
        final int pageIndex;
        ShopPageLoadCallback(ShopRecordsActivity activity, RecordsPageTask task,
                             PageableListView pageableList, int tabIndex, int pageIndex) {
            this.activity = activity;
            this.task = task;
            this.pageableList = pageableList;
            this.tabIndex = tabIndex;
            this.pageIndex = pageIndex;
        }
        @Override
        public void onSuccess(ApiTask source, Object data) {
            ShoppingRecords records = task.getResult();
            // Page info is reset on every reply to an unbounded page count with 10 items per page,
            // so this callback marks the end only when a page comes back empty, not by counting
            // items.
            pageableList.setPageInfo(Integer.MAX_VALUE, 10);
            if(records != null && records.data != null
                    && records.data.list != null && records.data.list.length > 0) {
                List<Product> models = new ArrayList<Product>();
                for(Product model : records.data.list) {
                    models.add(model);
                }
                // While loading[tabIndex] is set the page replaces the data; otherwise it is
                // appended.
                if(activity.loading[tabIndex]) {
                    pageableList.setData(models);
                } else {
                    pageableList.appendPage(pageIndex, models);
                }
                // A short page still counts as more to come: a 3-item page sets hasMore true, and
                // only the next request returning 0 items ends paging.
                activity.hasMore[tabIndex] = true;
            } else {
                activity.hasMore[tabIndex] = false;
                pageableList.setLoadingState(3);
            }
        }

        @Override
        public void onFailure(ApiTask source, Object data) {
            activity.hasMore[tabIndex] = false;
        }
    }
