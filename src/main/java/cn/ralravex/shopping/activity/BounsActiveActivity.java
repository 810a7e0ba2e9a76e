/*
 * Shows a paged, pull-to-refresh list of products that qualify for a coupon, with a row of sort
 * tabs as the list's first row. findViews wires the list, adapter and pager, reads the coupon
 * amounts from the intent, then requests the first list with requestSortType. Tab clicks and
 * pull-to-refresh repeat that first-page request, and the pager's page-load callback asks for
 * further pages through createLoadMoreTask. sortType tracks which tab is highlighted and
 * requestSortType what the server is asked for; they differ only on the count tab, which asks for
 * 3 or 4 by direction. Buying goes through onBuyCount, which builds a one-item order and hands it
 * to a settlement task.
 */
package cn.ralravex.shopping.activity;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.briletia.common.callback.ApiTask;
import cn.briletia.common.widget.AsyncImageView;
import cn.ralravex.shopping.R;
import cn.ralravex.shopping.api.OneShopApi;
import cn.ralravex.shopping.model.ActiveList;
import cn.ralravex.shopping.model.Product;
import cn.ralravex.shopping.model.ProductOrder;
import cn.ralravex.shopping.task.ActiveListPageTask;
import cn.ralravex.shopping.task.ShopCardSubmitTask;
import cn.ralravex.shopping.util.AsyncTaskUtil;
import cn.ralravex.shopping.util.DefaultUtil;
import cn.ralravex.shopping.util.PullRefreshUtil;
import cn.ralravex.shopping.widget.BuyConfirmDialog;
import cn.ralravex.shopping.widget.PageableListView;
import cn.ralravex.shopping.widget.ProgressBarWithText;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class BounsActiveActivity extends BaseFrameActivity implements
        AdapterView.OnItemClickListener, PageableListView.PageLoadListener<Product>,
        BuyConfirmDialog.BuyConfirmListener, PullToRefreshBase.OnRefreshListener {

    private PullToRefreshListView pullToRefreshList;
    private PageableListView<Product> pageableList;
    private ProductAdapter adapter;
    private Context context;
    private ListView listView;

    private ApiTask refreshTask;
    private ApiTask loadMoreTask;

    /**
     * 当前排序的方式
     */
    private int sortType = 0;

    /**
     * 需要请求的排序方式
     */
    private int requestSortType = 0;
    /**
     * Direction of the count tab. It is mirrored in the enabled state of iv_sort, which
     * selectSortTab toggles and reads back, and which bindSortTabs restores when the header is
     * rebound.
     */
    private boolean sortAscending = false;

    /**
     * Coupon threshold from the intent. It is sent as a filter in every list request and is also
     * shown in the tip text passed to the detail screen.
     */
    private int couponMeetAmount = 0;
    /**
     * Discount amount from the intent, used only in the tip text built by onItemClick.
     */
    private int couponAmount = 0;

    /**
     * Last page number requested. onPageLoad pre-increments it, so after resetPaging the first
     * load-more asks for page 2, while loadProductList always passes 0 in that position.
     */
    int page = 1;
    /**
     * onPageLoad starts no request while this is false; resetPaging sets it back to true.
     */
    boolean hasMore = true;
    
    View topTabView;
    /**
     * Inflated once and returned as row 0 every time the adapter asks for it, so the tab selection
     * lives on this single view.
     */
    View tabHeaderView;
    @Override
    protected void findViews() {
        super.findViews();
        context = this;
        topTabView = findViewById(R.id.ll_top_tab);
        tabHeaderView = View.inflate(context, R.layout.list_item_top_tab, null);
        
        pullToRefreshList = (PullToRefreshListView) findViewById(R.id.lv_container);
        // Registers this activity as the refresh listener, so a pull calls onRefresh.
        PullRefreshUtil.setupPullToRefresh(pullToRefreshList, this, null);
        listView = pullToRefreshList.getRefreshableView();
        adapter = new ProductAdapter();
        pageableList = new PageableListView<>(listView);
        pageableList.setAdapter(adapter);
        pageableList.setPageListener(this);
        pageableList.setItemClickListener(this);

        // The scroll listener receives this activity itself.
        pageableList.setScrollListener(new BounsActiveScrollListener(this));
        
        // Must run before the first load, because couponMeetAmount is part of the request.
        readIntent();

        loadProductList(requestSortType);
    }

    /**
     * A missing extra leaves both amounts at 0, and the title is replaced only when the title
     * extra is non-empty.
     */
    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            couponMeetAmount = intent.getIntExtra("extra_coupon_meet_amount", 0);
            couponAmount = intent.getIntExtra("extra_coupon_amount", 0);
            
            String title = intent.getStringExtra("extra_title");
            if (DefaultUtil.isNotEmpty(title)) {
                setTitle(title);
            }
        }
    }

    /**
     * 购买的商品信息
     */
    Product product;

    /**
     * Does nothing while no product has been chosen.
     */
    @Override
    public void onBuyCount(int count) {
        if (product != null) {
            submitOrder(count);
        }
    }

    @Override
    public void onBuyPeriods(int count, int periods) {

    }

    /**
     * The single product is wrapped in a list so the order-building loop and the navigation
     * callback both work on a list; count is written into product.count and also passed to
     * settlement.
     */
    private void submitOrder(int count) {
        List<Product> selectedList = new ArrayList<Product>();
        // Writes the count into the shared product object itself, so the order loop below and the
        // navigation callback both see it.
        product.count = count;
        selectedList.add(product);

        ProductOrder[] orderList = new ProductOrder[selectedList.size()];
        for (int i = 0; i < selectedList.size(); i++) {
            ProductOrder order = new ProductOrder();
            // This local shadows the product field inside the loop.
            Product product = selectedList.get(i);

            order.active_id = product.active_id;
            order.number = product.count;

            orderList[i] = order;
        }

        ShopCardSubmitTask shopCardSubmitTask = new ShopCardSubmitTask(this,
                OneShopApi.settlement(orderList, count));
        // The callback gets the same single-item list that was used to build the order.
        OrderNavigationCallback callback = new OrderNavigationCallback(this,
                shopCardSubmitTask, selectedList);
        shopCardSubmitTask.setLoadListener(callback);
        shopCardSubmitTask.execute();
    }

    /**
     * Always requests the first slice of 10 with the current coupon filter and caches the result.
     * It does not reset page or hasMore; that happens only when showActiveList runs.
     */
    private void loadProductList(int sort) {
        ActiveListPageTask task = new ActiveListPageTask(this,
                OneShopApi.couponActiveList(sort, couponMeetAmount, 0, 10));
        task.setCacheEnabled(true);
        task.setLoadListener(new ActiveListCallback(this, task));
        
        // Ties the task to the pull-to-refresh indicator so the indicator follows the request.
        PullRefreshUtil.bindRefreshTask(task, pullToRefreshList, false);
        
        task.execute();
    }

    ActiveList activeList;

    /**
     * Paging is reset before the rows are replaced, so the next load-more continues from page 2 of
     * the new list.
     */
    protected void showActiveList() {
        resetPaging();
        applyActiveList();
    }

    /**
     * If the response or any nested level is null, the rows already shown are kept.
     */
    private void applyActiveList() {
        if (activeList != null && activeList.data != null
                && activeList.data.list != null) {
            adapter.setProducts(activeList.data.list);
        }
    }

    private void resetPaging() {
        // Passes Integer.MAX_VALUE as the first value and 10, the page size used in every request.
        pageableList.setPageInfo(Integer.MAX_VALUE, 10);
        page = 1;
        hasMore = true;
    }

    /**
     * Row 0 is the sort tab header and rows 1 to n are products. Because getCount is items plus
     * one, the header still shows when the list is empty.
     */
    class ProductAdapter extends BaseAdapter implements
            PageableListView.DataSource<Product> {

        final BounsActiveActivity activity = BounsActiveActivity.this;
        private List<Product> items = new ArrayList<>();
        private int tabViewType = 0;
        private int productViewType = 1;

        private ProductAdapter() {
        }

        /**
         * Copies the array into the list; a null array just clears the rows.
         */
        public void setProducts(Product[] products) {
            items.clear();
            if (products != null) {
                for (int i = 0; i < products.length; i++) {
                    items.add(products[i]);
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            // Returns null for the header row, which onItemClick's instanceof check then ignores.
            return position > 0 ? items.get(position - 1) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        /**
         * Two view types keep recycled product rows from being handed to the header slot and the
         * other way round.
         */
        @Override
        public int getItemViewType(int position) {
            return position == 0 ? tabViewType : productViewType;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (getItemViewType(position) == tabViewType) {
                // The header ignores convertView, always uses the shared tabHeaderView and rebinds
                // its tabs.
                convertView = tabHeaderView;
                bindSortTabs(convertView);
            } else {
                if (convertView == null) {
                    convertView = View.inflate(context,
                            R.layout.list_item_bouns_active, null);
                }
                AsyncImageView iconView = (AsyncImageView) convertView
                        .findViewById(R.id.iv_icon);
                TextView desView = (TextView) convertView
                        .findViewById(R.id.tv_des);
                ProgressBarWithText progress = (ProgressBarWithText) convertView
                        .findViewById(R.id.progress);
                TextView countView = (TextView) convertView
                        .findViewById(R.id.tv_count);
                TextView moneyView = (TextView) convertView
                        .findViewById(R.id.tv_money);
                TextView buyView = (TextView) convertView
                        .findViewById(R.id.tv_buy);

                // Shifts by one to skip the header row.
                Product product = items.get(position - 1);
                if (product != null) {
                    buyView.setText(product.has_purchase == 1 ? "追加夺宝" : "立即夺宝");
                    iconView.setImageUrlAndLoad(product.product_icon);
                    desView.setText("" + product.product_name);

                    // The sold share uses integer math; for example 200 total and 50 left gives
                    // 100 * 150 / 200 = 75. The guard avoids dividing by zero.
                    if (product.person_time > 0) {
                        int percent = 100 * (product.person_time - product.left_person_time)
                                / product.person_time;
                        progress.setProgress(percent);
                    }
                    countView.setText("总需" + product.person_time + "人次，剩下"
                            + product.left_person_time + "人次");

                    // A price_type of 5 gives "¥5.00" (length 5). The span then covers index 1 to
                    // 2, so only the "5" between the sign and ".00" is drawn at 20dp.
                    String nums = "¥" + product.price_type + ".00"; // 价格
                    SpannableString span = new SpannableString(nums);
                    span.setSpan(new AbsoluteSizeSpan(20, true), 1,
                            nums.length() - 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    moneyView.setText(span);
                    // A new listener is bound for every row, carrying that row's product.
                    buyView.setOnClickListener(new BounsProductClickListener(
                            this, product));
                }
            }
            return convertView;
        }

        @Override
        public List<Product> getData() {
            return items;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Reads through the ListView so the header row yields null and is skipped.
        Object item = listView.getItemAtPosition(position);
        if (item instanceof Product) {
            Product product = (Product) item;
            Intent intent = new Intent(context, ProductDetailActivity.class);
            intent.putExtra("extra_active_id", product.active_id);
            // With amounts 10 and 2 the tip reads "够买10人次可以使用10-2优惠券!".
            intent.putExtra(
                    "extra_tip_text",
                    "够买" + couponMeetAmount + "人次可以使用" + couponMeetAmount + "-"
                            + couponAmount + "优惠券!");
            startActivity(intent);
        }
    }

    /**
     * Tab index 0 to 3 matches sortType, so exactly the current tab is selected. The arrow is
     * drawn highlighted only for the count tab, and its enabled flag is set from sortAscending,
     * which keeps the direction across rebinds.
     */
    void bindSortTabs(View topView) {
        TextView popularity = (TextView) topView
                .findViewById(R.id.tv_popularity);
        TextView newView = (TextView) topView.findViewById(R.id.tv_most_new);
        TextView progress = (TextView) topView.findViewById(R.id.tv_progress);
        TextView count = (TextView) topView.findViewById(R.id.tv_count);
        ImageView iv = (ImageView) topView.findViewById(R.id.iv_sort);

        // Each tab click comes to this activity's onClick.
        popularity.setOnClickListener(this);
        newView.setOnClickListener(this);
        progress.setOnClickListener(this);
        count.setOnClickListener(this);

        View[] views = new View[] { popularity, newView, progress, count };
        for (int i = 0; i < views.length; i++) {
            views[i].setSelected(sortType == i);
        }

        if (sortType == 3) {
            iv.setImageResource(R.drawable.ic_double_arrow);
        } else {
            iv.setImageResource(R.drawable.ic_double_arrow_gray);
        }
        iv.setEnabled(sortAscending);
    }

    /**
     * sortType is set before selectSortTab, which copies it into requestSortType.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_popularity:
            sortType = 0;
            selectSortTab(v, false);
            break;
        case R.id.tv_most_new:
            sortType = 1;
            selectSortTab(v, false);
            break;
        case R.id.tv_progress:
            sortType = 2;
            selectSortTab(v, false);
            break;
        case R.id.tv_count:
            sortType = 3;
            selectSortTab(v, true);
            break;
        default:
            super.onClick(v);
            break;
        }
    }

    /**
     * Only the count tab (isSortCount) toggles direction: it requests sort 3 when ascending and 4
     * when descending. The other tabs request their own index.
     */
    private void selectSortTab(View v, boolean isSortCount) {
        if (v == null) {
            return;
        }
        ViewParent parent = v.getParent();
        if (!(parent instanceof ViewGroup)) {
            return;
        }
        ViewGroup parentView = (ViewGroup) parent;
        int count = parentView.getChildCount();
        // Clears every sibling, including the arrow image, before marking the tapped tab.
        for (int i = 0; i < count; i++) {
            parentView.getChildAt(i).setSelected(false);
        }

        requestSortType = sortType;
        v.setSelected(true);
        ImageView iv = (ImageView) parentView.findViewById(R.id.iv_sort);
        if (isSortCount) {
            iv.setImageResource(R.drawable.ic_double_arrow);
            // The direction flips by reading the arrow's enabled flag. Starting from false, the
            // first tap makes it ascending and asks for 3, and the next tap asks for 4.
            sortAscending = !iv.isEnabled();
            iv.setEnabled(sortAscending);
            requestSortType = sortAscending ? 3 : 4;
        } else {
            iv.setImageResource(R.drawable.ic_double_arrow_gray);
        }

        // Reloads from the first page in the new order.
        loadProductList(requestSortType);
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        loadProductList(requestSortType);
    }

    /**
     * Cancels refreshTask, then starts a new page only when AsyncTaskUtil reports the previous
     * load-more done and hasMore is true. The page number is fixed before the task is built, so
     * its callback knows which page answered.
     */
    @Override
    public void onPageLoad(PageableListView<Product> sender, int sequenceNumber) {

        if (sender != null) {
            AsyncTaskUtil.cancel(refreshTask);
            if (AsyncTaskUtil.isDone(loadMoreTask)) {
                AsyncTaskUtil.cancel(loadMoreTask);

                if (hasMore) {
                    final int fixedPage = ++page;
                    refreshing = false;
                    loadMoreTask = createLoadMoreTask(sender, fixedPage);
                    if (loadMoreTask != null) {
                        // Puts the pager into loading state 1 and keeps auto-loading on while the
                        // request runs.
                        sender.setLoadingState(1);
                        sender.setAutoLoadEnabled(true);
                        loadMoreTask.execute();
                    }
                }
            }
        }
    }

    /**
     * Cleared whenever a load-more request starts.
     */
    boolean refreshing;

    /**
     * Reads requestSortType when the task is built, so a later tab change does not alter a page
     * already requested. Unlike loadProductList, it does not enable the cache.
     */
    private ApiTask createLoadMoreTask(
            final PageableListView<Product> pageableList, final int fixedPage) {

        ActiveListPageTask task = new ActiveListPageTask(this,
                OneShopApi.couponActiveList(requestSortType, couponMeetAmount,
                        fixedPage, 10));
        BounsActiveListLoadCallback callback = new BounsActiveListLoadCallback(
                this, task, pageableList, fixedPage);
        task.setLoadListener(callback);
        return task;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_bouns_active;
    }

}
