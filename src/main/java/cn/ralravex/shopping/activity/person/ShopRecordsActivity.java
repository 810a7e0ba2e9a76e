/*
 * Shows the user's purchase records in three tabs inside a ViewPager, each page holding its own
 * pull-to-refresh list, ProductAdapter and PageableListView. State for each tab lives in parallel
 * arrays indexed 0 to 2, so list view, adapter, pageable list, page index and more-pages flag for
 * one tab all share the same index. findViews builds the three pages, starts a page-1 load for
 * every tab and shows tab 0. A pull-down reloads page 1 of the selected tab, and reaching the end
 * of a list makes LoadMoreListener request the next page through createLoadTask. Results are
 * handed to callback objects that receive this activity and the tab index.
 */
package cn.ralravex.shopping.activity.person;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.briletia.common.callback.ApiTask;
import cn.briletia.common.widget.AsyncImageView;
import cn.ralravex.shopping.R;
import cn.ralravex.shopping.activity.BaseFrameActivity;
import cn.ralravex.shopping.activity.MainActivity;
import cn.ralravex.shopping.api.OneShopApi;
import cn.ralravex.shopping.model.Product;
import cn.ralravex.shopping.task.LotteryInfoTask;
import cn.ralravex.shopping.task.RecordsPageTask;
import cn.ralravex.shopping.task.RecordsTask;
import cn.ralravex.shopping.util.AsyncTaskUtil;
import cn.ralravex.shopping.util.DefaultUtil;
import cn.ralravex.shopping.util.PullRefreshUtil;
import cn.ralravex.shopping.util.UserManager;
import cn.ralravex.shopping.widget.CountDownTextView;
import cn.ralravex.shopping.widget.PageableListView;
import cn.ralravex.shopping.widget.ProgressBarWithText;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity itself is passed to PullRefreshUtil.setupPullToRefresh for all three lists, so
 * every pull-down ends in onRefresh.
 */
public class ShopRecordsActivity extends BaseFrameActivity implements PullToRefreshBase.OnRefreshListener<ListView> {

    private View tabAllView;
    private View tabIngView;
    private View tabKnowView;
    private ViewPager pager;

    Context context;
    /**
     * Index 0 to 2 of the tab whose list onRefresh reloads and whose adapter onActivityResult
     * redraws.
     */
    int selectedTab;
    /**
     * Added to System.currentTimeMillis() to give the start time for each row's countdown.
     */
    long timeOffset;

    private View[] tabViews;
    /**
     * Index 0 is the "全部" tab, 1 the tab filtered by statuses "1,2" and 2 the tab filtered by
     * status "3", matching getStatusParam.
     */
    PullToRefreshListView[] listViews = new PullToRefreshListView[3];
    View[] emptyViews = new View[3];
    private PageableListView[] pageableLists = new PageableListView[3];
    ProductAdapter[] adapters = new ProductAdapter[3];
    boolean[] loading = new boolean[] { false, false, false };
    /**
     * Starts at 1 because loadRecords fetches page 1; LoadMoreListener increments before
     * requesting, so the first load-more asks for page 2.
     */
    private int[] pageIndexes = new int[] { 1, 1, 1 };
    /**
     * LoadMoreListener requests a next page only while the tab's flag is true; resetTab sets it
     * back to true.
     */
    boolean[] hasMore = new boolean[] { true, true, true };
    private UserManager accountManager;
    /**
     * The next-page request most recently started by LoadMoreListener.
     */
    private ApiTask loadTask;
    private ApiTask lastTask;
    /**
     * The product whose ship_status onActivityResult changes when a result comes back.
     */
    Product selectedProduct;

    @Override
    protected void findViews() {
        super.findViews();
        setTitle("夺宝记录");
        context = this;

        accountManager = UserManager.getInstance(this);
        tabAllView = findViewById(R.id.tv_all);
        tabIngView = findViewById(R.id.tv_ing);
        tabKnowView = findViewById(R.id.tv_konw);
        // Array order must match the tab indexes used by onClick, switchTab and the pager
        // positions.
        tabViews = new View[] { tabAllView, tabIngView, tabKnowView };
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i].setOnClickListener(this);
        }
        pager = (ViewPager) findViewById(R.id.pager);

        // 设置每个listview
        View[] viewContainer = new View[] { View.inflate(context, R.layout.view_shop_records, null),
                View.inflate(context, R.layout.view_shop_records, null),
                View.inflate(context, R.layout.view_shop_records, null) };
        // Page i of the pager is wired to slot i of every per-tab array, and LoadMoreListener(i)
        // ties paging to that same tab.
        for (int i = 0; i < viewContainer.length; i++) {
            listViews[i] = (PullToRefreshListView) viewContainer[i].findViewById(R.id.lv_container);
            PullRefreshUtil.setupPullToRefresh(listViews[i], this, null);
            ListView listView = listViews[i].getRefreshableView();
            View comeInView = viewContainer[i].findViewById(R.id.tv_buy);
            emptyViews[i] = viewContainer[i].findViewById(R.id.ll_empty);
            adapters[i] = new ProductAdapter();
            // The same adapter goes to the ListView and to the PageableListView, so the list
            // exposed by getData is the one drawn.
            listView.setAdapter(adapters[i]);
            pageableLists[i] = new PageableListView<Product>(listView);
            pageableLists[i].setAdapter(adapters[i]);
            pageableLists[i].setPageListener(new LoadMoreListener(i));
            comeInView.setOnClickListener(new GoToMainClickListener(this));
            pageableLists[i].setItemClickListener(new ShopItemClickListener(this, listView));
        }
        // All three tabs start loading before the pager adapter is set.
        loadAllTabs();
        ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(viewContainer);
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(new ShopPageChangeListener(this));
        switchTab(0);
    }

    /** 进入首页 */
    final void goToMain() {
        // CLEAR_TOP with SINGLE_TOP removes activities above an existing MainActivity instance and
        // reuses it; the extra asks for tab 0, and finish closes this screen.
        Intent pageIntent = new Intent(this, MainActivity.class);
        pageIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        pageIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        pageIntent.putExtra("extra_tab_index", 0);
        startActivity(pageIntent);
        finish();
    }

    protected void loadAllTabs() {
        // Starts a page-1 request for every tab at once; only tab 0 (i == 0) shows a progress
        // dialog, so three requests run behind at most one dialog.
        for (int i = 0; i < pageableLists.length; i++) {
            loadRecords(i, i == 0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_all:
            switchTab(0);
            break;
        case R.id.tv_ing:
            switchTab(1);
            break;
        case R.id.tv_konw:
            switchTab(2);
            break;
        default:
            super.onClick(v);
        }
    }

    /** 根据选项获取需要的字符串 */
    private String getStatusParam(int selectedTab) {
        // Tab 0 sends "0", tab 1 sends "1,2" and tab 2 sends "3"; any other index keeps the
        // default "0".
        String statuAll = "0";
        if (selectedTab == 0) { // 全部
            statuAll = "0";
        } else if (selectedTab == 1) {
            statuAll = "1,2";
        } else if (selectedTab == 2) {
            statuAll = "3";
        }
        return statuAll;
    }

    /** 下拉刷新 */
    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Always reloads page 1 of the selected tab, without a progress dialog.
        loadRecords(selectedTab, false);
    }

    /** 加载记录 */
    private void loadRecords(int tabIndex, boolean needdialog) {
        // Always asks for page 1 with 10 records in the tab's status filter; the third RecordsTask
        // argument is true only for tab 0.
        RecordsTask task = new RecordsTask(context, OneShopApi.shoppingRecords(getStatusParam(tabIndex), 1, 10), tabIndex == 0);
        task.setShowProgress(needdialog);
        task.setLoadListener(new ShopRecordsLoadCallback(this, task, tabIndex));
        // Binds the task to that tab's pull-to-refresh list, so the refresh follows that tab
        // rather than the visible one.
        PullRefreshUtil.bindRefreshTask(task, listViews[tabIndex], false);
        task.execute();
    }

    /** 重设某个tab */
    final void resetTab(int index) {
        // Paging restarts from page 1 with hasMore true, so the next load-more requests page 2; 10
        // matches the page size every shoppingRecords call here sends.
        pageableLists[index].setPageInfo(Integer.MAX_VALUE, 10);
        pageIndexes[index] = 1;
        hasMore[index] = true;
    }

    /** 高亮某个tab */
    final void highlightTab(int index) {
        // Exactly one non-null tab view ends up selected; null entries are skipped.
        for (int i = 0; i < tabViews.length; i++) {
            View tv = tabViews[i];
            if (index == i) {
                if (tv != null) {
                    tv.setSelected(true);
                }
            } else {
                if (tv != null) {
                    tv.setSelected(false);
                }
            }
        }
    }

    /**
     * Holds the three page views for the life of the activity: destroyItem only detaches a view
     * from the container, so instantiateItem can add the same view again, and isViewFromObject
     * compares by identity because instantiateItem returns the view itself.
     */
    private class ViewPagerAdapter extends PagerAdapter {

        private View[] pageViews;

        public ViewPagerAdapter(View[] pageViews) {
            this.pageViews = pageViews;
        }

        @Override
        public int getCount() {
            return pageViews.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pageViews[position]);
            return pageViews[position];
        }

    }

    final void switchTab(int index) {
        highlightTab(index);
        pager.setCurrentItem(index);
    }

    /** 重新加载并显示某个tab */
    final void showGoodsTab(int index, boolean needDialog) {
        resetTab(index);
        loadRecords(index, needDialog);
        switchTab(index);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The selected product's status is changed in place and the tab it was picked from is
        // redrawn.
        if (resultCode == RESULT_OK) {
            if (selectedProduct != null) {
                // Request code 101 marks the product as shown (ship_status 4), which getView then
                // renders as "查看晒单"; other request codes with RESULT_OK only redraw.
                if (requestCode == 101) {
                    selectedProduct.ship_status = 4; // 完成晒单
                }
                // Only the selected tab's adapter is redrawn.
                adapters[selectedTab].notifyDataSetChanged();
            }
        }
    }

    /** 开始计算 */
    protected void startCalculation(CountDownTextView countDownView, Product product) {
        // The row's text changes at once, before the lottery info request for product.active_id
        // runs; ShopLotteryCallback receives the product.
        countDownView.setText("正在计算");
        LotteryInfoTask task = new LotteryInfoTask(context, OneShopApi.newLotteryInfo(product.active_id));
        task.setLoadListener(new ShopLotteryCallback(this, task, product));
        task.execute();
    }

    /** 生成一个任务加载页面 */
    private ApiTask createLoadTask(PageableListView<Product> pageList, int pageIndex, int tabIndex) {
        // Builds an unstarted request for the given page, 10 records, in the tab's status filter;
        // the caller must call execute.
        RecordsPageTask task = new RecordsPageTask(this, OneShopApi.shoppingRecords(getStatusParam(tabIndex), pageIndex, 10));
        // The callback gets the page list, the tab and the page number this request was made for.
        task.setLoadListener(new ShopPageLoadCallback(this, task, pageList, tabIndex, pageIndex));
        PullRefreshUtil.bindRefreshTask(task, listViews[tabIndex], false);
        return task;
    }

    /** 用于加载更多的监听器 */
    private class LoadMoreListener implements PageableListView.PageLoadListener<Product> {

        private int tabIndex;

        public LoadMoreListener(int index) {
            this.tabIndex = index;
        }

        @Override
        public void onPageLoad(PageableListView<Product> listView, int nextPageIndex) {
            if (listView != null) {
                // A new page is requested only when AsyncTaskUtil.isDone(loadTask) returns true
                // and the tab still has more pages; for example, after page 1 pageIndexes[tab]
                // goes from 1 to 2 and page 2 is fetched.
                AsyncTaskUtil.cancel(lastTask);
                if (AsyncTaskUtil.isDone(loadTask)) {
                    AsyncTaskUtil.cancel(loadTask);
                    if (hasMore[tabIndex]) {
                        // 还有更多页
                        pageIndexes[tabIndex]++;
                        loading[tabIndex] = false;
                        loadTask = createLoadTask(listView, pageIndexes[tabIndex], tabIndex);
                        if (loadTask != null) {
                            listView.setLoadingState(1);
                            listView.setAutoLoadEnabled(true);
                            loadTask.execute();
                        }
                    }
                }
            }
        }
    }

    /** 商品适配器 */
    class ProductAdapter extends BaseAdapter implements PageableListView.DataSource<Product> {

        /**
         * The adapter's own list; setItems copies products into it instead of keeping the caller's
         * list.
         */
        private List<Product> items;
        final ShopRecordsActivity activity = ShopRecordsActivity.this;

        private ProductAdapter() {
            items = new ArrayList<Product>();
        }

        public void setItems(List<Product> products) {
            // A null list keeps the current rows but still notifies the list view; a non-null list
            // replaces every row.
            if (products != null) {
                items.clear();
                items.addAll(products);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id, so ids are not stable across data changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so every view is looked up again and each visibility and listener
            // is set anew for the current item.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.list_item_shop_records, null);
            }
            View ll_many_container = convertView.findViewById(R.id.ll_many);
            View normal_container = convertView.findViewById(R.id.ll_normal);
            TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            TextView tv_period_count = (TextView) convertView.findViewById(R.id.tv_period_count);
            TextView tv_period_des = (TextView) convertView.findViewById(R.id.tv_period_des);
            AsyncImageView itemIcon = (AsyncImageView) convertView.findViewById(R.id.iv_icon);
            TextView title = (TextView) convertView.findViewById(R.id.tv_des);
            TextView typeView = (TextView) convertView.findViewById(R.id.tv_type);
            TextView joinCount = (TextView) convertView.findViewById(R.id.tv_my_num);
            View progressContainer = convertView.findViewById(R.id.ll_progress);
            ProgressBarWithText progressBar = (ProgressBarWithText) convertView.findViewById(R.id.progress);
            TextView allCount = (TextView) convertView.findViewById(R.id.tv_all_need);
            TextView remainCount = (TextView) convertView.findViewById(R.id.tv_remain);
            TextView comeIn = (TextView) convertView.findViewById(R.id.tv_buy);
            View countDownContainer = convertView.findViewById(R.id.ll_count_down_container);
            CountDownTextView countDownText = (CountDownTextView) convertView.findViewById(R.id.tv_count_down);
            View displayContainer = convertView.findViewById(R.id.ll_display);
            TextView winUser = (TextView) convertView.findViewById(R.id.tv_win_name);
            TextView showOrder = (TextView) convertView.findViewById(R.id.tv_do_display);
            View buyMoreView = convertView.findViewById(R.id.tv_buy_more);
            View pkLabel = convertView.findViewById(R.id.tv_pk_label);

            Product item = items.get(position);
            if (item != null) {
                // isMany chooses between the many-period container and the normal container,
                // always showing exactly one of them.
                ll_many_container.setVisibility(item.isMany ? View.VISIBLE : View.GONE);
                normal_container.setVisibility(item.isMany ? View.GONE : View.VISIBLE);
                tv_name.setText(item.product_name + "");
                tv_period_count.setText(item.number + "人次*" + item.period_count + "期");
                tv_period_des.setText(Html.fromHtml("已为您成功购买<font color='#fa4d4a'>"
                        + item.buy_success_period + "</font>期,最新参与期号: 第 <font color='#fa4d4a'>"
                        + item.product_period + "</font>期"));
                // active_status picks which one of the progress, countdown and winner containers
                // is visible.
                if (item.active_status == 1) { // 已参与，进行中
                    progressContainer.setVisibility(View.VISIBLE);
                    countDownContainer.setVisibility(View.GONE);
                    displayContainer.setVisibility(View.GONE);
                } else if (item.active_status == 2) { // 已参与，等待揭晓
                    progressContainer.setVisibility(View.GONE);
                    countDownContainer.setVisibility(View.VISIBLE);
                    displayContainer.setVisibility(View.GONE);
                } else if (item.active_status == 3) { // 已参与，已开奖
                    progressContainer.setVisibility(View.GONE);
                    countDownContainer.setVisibility(View.GONE);
                    displayContainer.setVisibility(View.VISIBLE);
                }
                // 对战标识
                pkLabel.setVisibility(item.active_type == 3 ? View.VISIBLE : View.GONE);
                // 倒计时监听
                countDownText.setCountDownListener(new CountDownFinishCallback(this, countDownText, item));
                typeView.setText("商品类型: " + item.active_type_message);
                itemIcon.setImageUrlAndLoad(item.product_icon);
                title.setText(Html.fromHtml(" <font color='#b6b6b6'>第" + item.product_period + "期</font> "
                        + item.product_name));
                joinCount.setText(Html.fromHtml("我已参与: <font color='#fa4d4a'>" + item.time + "</font>" + "人次"));
                allCount.setText("总需人次" + item.person_time);
                remainCount.setText("剩余人次" + item.left_person_time);
                // Percentage of person-times already taken, with integer division, e.g. 200 total
                // and 50 left gives (200 - 50) * 100 / 200 = 75; with a total of 0 the bar is left
                // as it was.
                if (item.person_time > 0) {
                    progressBar.setProgress((item.person_time - item.left_person_time) * 100 / item.person_time); // 设置百分比
                }
                // The countdown runs from timeOffset plus the device clock to the item's
                // lottery_time.
                countDownText.startCountDownFrom(timeOffset + System.currentTimeMillis(), item.lottery_time);
                winUser.setText("获奖者: " + item.nickname);
                // 是不是我去晒单
                final String accountId = accountManager.getAccountId();
                // The show-order button appears only when the winner id is non-empty, equals the
                // logged-in account id and ship_status is 3 or 4; otherwise it is INVISIBLE and
                // keeps its space.
                if (DefaultUtil.isNotEmpty(item.winner_account_id) && item.winner_account_id.equals(accountId)
                        && (item.ship_status == 3 || item.ship_status == 4)) {
                    showOrder.setVisibility(View.VISIBLE);
                } else {
                    showOrder.setVisibility(View.INVISIBLE);
                }

                // 是否最新期号
                if (item.active_id == item.last_active_id) { // 最新期号，不显示购买更多
                    buyMoreView.setVisibility(View.GONE);
                } else {
                    buyMoreView.setVisibility(View.VISIBLE);
                }

                showOrder.setText(item.ship_status == 4 ? "查看晒单" : "我要晒单");
                // The click listeners are rebuilt on every bind so each one holds the item the row
                // currently shows.
                buyMoreView.setOnClickListener(new ShopProductDetailClickListener(this, item));
                showOrder.setOnClickListener(new ShopProductActionClickListener(this, item));
                comeIn.setOnClickListener(new OpenProductDetailListener(this, item));
            }
            return convertView;
        }

        @Override
        public List<Product> getData() {
            return items;
        }

    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_shop_records;
    }

}
