/*
 * Shows the user's prize records in a pull-to-refresh list with paging. The first page (page 1, 10
 * items) is requested when views are found and on every pull; later pages are requested by
 * PageableListView through onPageLoad, which advances currentPage while hasNextPage holds.
 * WinRecordsAdapter draws each row from its ship_status and routes the action button to the award,
 * logistics, publish or display screens. Award and publish screens are started for result and, on
 * RESULT_OK, update selectedWin's ship_status in place; replies reach the list through
 * WinRecordsLoadCallback and WinRecordsPageCallback.
 */
package cn.ralravex.shopping.activity.person;

import android.content.Intent;
import android.text.Html;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.briletia.common.callback.ApiTask;
import cn.briletia.common.widget.AsyncImageView;
import cn.ralravex.shopping.R;
import cn.ralravex.shopping.activity.BaseFrameActivity;
import cn.ralravex.shopping.activity.DisplayDetailActivity;
import cn.ralravex.shopping.activity.MainActivity;
import cn.ralravex.shopping.activity.PKProductDetailActivity;
import cn.ralravex.shopping.activity.ProductDetailActivity;
import cn.ralravex.shopping.activity.WebViewActivity;
import cn.ralravex.shopping.activity.picture.PublishedActivity;
import cn.ralravex.shopping.api.OneShopApi;
import cn.ralravex.shopping.model.WinList;
import cn.ralravex.shopping.task.WinListTask;
import cn.ralravex.shopping.task.ConfirmReceiveTask;
import cn.ralravex.shopping.util.AsyncTaskUtil;
import cn.ralravex.shopping.util.DefaultUtil;
import cn.ralravex.shopping.util.PullRefreshUtil;
import cn.ralravex.shopping.widget.PageableListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own refresh, page-load and item-click listener; the tv_buy click is handled in
 * onClick and other ids go to the base class.
 */
public class WinRecordsActivity extends BaseFrameActivity implements PullToRefreshBase.OnRefreshListener,
        PageableListView.PageLoadListener<WinList.WinModel>, AdapterView.OnItemClickListener {
    PullToRefreshListView pullRefreshList;
    private PageableListView<WinList.WinModel> pageableList;
    View emptyView;
    private View buyButton;
    private ListView listView;
    WinRecordsAdapter adapter;
    /**
     * Read from extra_from_push when views are set up; when true, getBackTarget returns
     * MainActivity.
     */
    private boolean fromPush;
    /**
     * Record last opened by openAward or openPublished; onActivityResult changes its ship_status
     * in place.
     */
    private WinList.WinModel selectedWin;

    // Labels keyed by ship_status
    private SparseArray<String> statusLabels = new SparseArray<String>();
    /**
     * Button text per ship_status; status 1 maps to an empty label and its button is hidden in
     * getView.
     */
    private SparseArray<String> actionLabels = new SparseArray<String>();

    /**
     * loadMoreTask holds the latest next-page request; onPageLoad starts a new one only once it
     * reports done.
     */
    private ApiTask refreshTask, loadMoreTask;
    /**
     * Last page requested; it is incremented before each next-page request, so the first
     * onPageLoad asks for page 2.
     */
    int currentPage = 1;
    /**
     * While false, onPageLoad issues no requests; resetPagination sets it back to true.
     */
    boolean hasNextPage = true;
    boolean isRefresh;

    @Override
    protected void findViews() {
        super.findViews();
        setTitle("中奖记录");

        statusLabels.append(0, "等待领取");
        statusLabels.append(1, "等待发货");
        statusLabels.append(2, "已经发货");
        statusLabels.append(3, "已经领取");
        statusLabels.append(5, "已过期");
        // Keys 5 and 4 are appended out of order; SparseArray.append falls back to a sorted insert
        // when a key is not larger than the last, so get still finds both.
        statusLabels.append(4, "已完结");
        actionLabels.append(0, "领取奖品");
        actionLabels.append(1, "");
        actionLabels.append(2, "查看物流");
        actionLabels.append(3, "我要晒单");
        actionLabels.append(4, "查看晒单");
        actionLabels.append(5, "领奖过期");

        pullRefreshList = (PullToRefreshListView) findViewById(R.id.lv_container);
        emptyView = findViewById(R.id.ll_empty);
        buyButton = findViewById(R.id.tv_buy);
        // The activity itself handles the buy button through onClick.
        buyButton.setOnClickListener(this);

        listView = pullRefreshList.getRefreshableView();
        adapter = new WinRecordsAdapter();
        listView.setAdapter(adapter);
        // This activity is passed as the pull listener, so a pull calls onRefresh.
        PullRefreshUtil.setupPullToRefresh(pullRefreshList, this, null);

        // PageableListView wraps the same ListView and adapter to request further pages through
        // onPageLoad and route item clicks to onItemClick.
        pageableList = new PageableListView<WinList.WinModel>(listView);
        pageableList.setAdapter(adapter);
        pageableList.setPageListener(this);
        pageableList.setItemClickListener(this);

        // fromPush is read after the first request starts; it is only used by getBackTarget.
        loadFirstPage();
        Intent intent = getIntent();
        fromPush = intent.getBooleanExtra("extra_from_push", false);
    }
    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_win_records;
    }
    @Override
    protected Class getBackTarget() {
        // For a normal launch null is returned, leaving the back behaviour to the base class.
        return fromPush ? MainActivity.class : null;
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.tv_buy: {
                goToMain();
                break;
            }
            default: {
                super.onClick(v);
                break;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions come from the ListView, so any position that does not hold a WinModel is
        // ignored.
        Object object = listView.getItemAtPosition(position);
        if(object instanceof WinList.WinModel) {
            WinList.WinModel model = (WinList.WinModel) object;
            // active_type 3 records open the PK detail screen; all others open the normal product
            // detail.
            Class target = model.active_type == 3 ? PKProductDetailActivity.class : ProductDetailActivity.class;
            Intent intent = new Intent(this, target);
            intent.putExtra("extra_active_id", model.active_id);
            startActivity(intent);
        }
    }

    private void goToMain() {
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity and removes the screens above
        // it, and extra_tab_index 0 is passed for the tab to select.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("extra_tab_index", 0);
        startActivity(intent);
        finish();
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        loadFirstPage();
    }

    /**
     * Always requests page 1 with 10 items and enables the task cache, unlike the next-page
     * requests built by createPageTask.
     */
    private void loadFirstPage() {
        WinListTask task = new WinListTask(this, OneShopApi.receiveList(1, 10));
        task.setCacheEnabled(true);
        task.setLoadListener(new WinRecordsLoadCallback(this, task));
        PullRefreshUtil.bindRefreshTask(task, pullRefreshList, false);
        task.execute();
    }

    /**
     * Restores paging to its start: unbounded page count with 10 per page, currentPage 1 and
     * hasNextPage true, so the next onPageLoad asks for page 2.
     */
    final void resetPagination() {
        pageableList.setPageInfo(Integer.MAX_VALUE, 10);
        currentPage = 1;
        hasNextPage = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 100 is the award screen and 101 the publish screen; a confirmed award moves the
        // record to status 1 (waiting for delivery in statusLabels) and a publish to 4. Other
        // codes or cancelled results change nothing.
        if(resultCode == RESULT_OK) {
            if(selectedWin != null) {
                if(requestCode == 100) {
                    selectedWin.ship_status = 1;
                } else if(requestCode == 101) {
                    selectedWin.ship_status = 4;
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Remembers the record before opening AwardActivity for result 100, so onActivityResult can
     * mark it; a null model does nothing.
     */
    public void openAward(WinList.WinModel model) {
        if (model != null) {
            selectedWin = model;
            Intent intent = new Intent(this, AwardActivity.class);
            intent.putExtra("extra_receive_log_id", model.receive_log_id);
            startActivityForResult(intent, 100);
        }
    }

    /**
     * No result is expected from the display screen, so selectedWin is left as it is.
     */
    public void openDisplayDetail(WinList.WinModel model) {
        if (model != null) {
            Intent intent = new Intent(this, DisplayDetailActivity.class);
            intent.putExtra("extra_active_id", model.active_id);
            intent.putExtra("extra_display_name", model.product_name);
            intent.putExtra("extra_display_period", model.product_period);
            startActivity(intent);
        }
    }
    /**
     * Sets selectedWin and starts PublishedActivity for result 101; a RESULT_OK reply marks the
     * record status 4.
     */
    public void openPublished(WinList.WinModel model) {
        if (model != null) {
            selectedWin = model;
            Intent intent = new Intent(this, PublishedActivity.class);
            intent.putExtra("extra_display_name", model.product_name);
            intent.putExtra("extra_display_period", model.product_period);
            intent.putExtra("extra_active_id", model.active_id);
            startActivityForResult(intent, 101);
        }
    }
    /**
     * Opens the record's logistics_url in WebViewActivity; the adapter disables this button for
     * status 2 when the url is empty.
     */
    public void openLogistics(WinList.WinModel model) {
        if (model != null) {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("extra_url", model.logistics_url);
            startActivity(intent);
        }
    }

    /**
     * Starts the next page only when no earlier next-page request is still running. currentPage is
     * advanced first, so from page 1 the request asks for page 2, and the list shows loading state
     * 1 while it runs. Calls made while loadMoreTask is running, or after hasNextPage turns false,
     * are dropped.
     */
    @Override
    public void onPageLoad(PageableListView<WinList.WinModel> pageView, int page) {
        if (pageView != null) {
            AsyncTaskUtil.cancel(refreshTask);
            if (AsyncTaskUtil.isDone(loadMoreTask)) {
                AsyncTaskUtil.cancel(loadMoreTask);
                if (hasNextPage) {
                    currentPage++;
                    isRefresh = false;
                    loadMoreTask = createPageTask(pageView, currentPage);
                    if (loadMoreTask != null) {
                        pageView.setLoadingState(1);
                        pageView.setAutoLoadEnabled(true);
                        loadMoreTask.execute();
                    }
                }
            }
        }
    }

    /**
     * Next-page requests skip the cache and get a callback that knows the page number, so the
     * reply can be placed at that page.
     */
    private ApiTask createPageTask(PageableListView<WinList.WinModel> pageView, int page) {
        WinListTask task = new WinListTask(this, OneShopApi.receiveList(page, 10));
        task.setLoadListener(new WinRecordsPageCallback(this, task, pageView, page));
        PullRefreshUtil.bindRefreshTask(task, pullRefreshList, false);
        return task;
    }

    /**
     * Row adapter and data source for the pageable list; models is the single backing list read by
     * getCount, getItem and getData.
     */
    class WinRecordsAdapter extends BaseAdapter implements PageableListView.DataSource<WinList.WinModel> {
        private List<WinList.WinModel> models = new ArrayList<WinList.WinModel>();
        final WinRecordsActivity activity = WinRecordsActivity.this;

        private WinRecordsAdapter() {}

        /**
         * A null array keeps the current rows but still triggers a redraw; otherwise the list is
         * replaced by the array's elements in order.
         */
        public void replaceModels(WinList.WinModel[] newModels) {
            if(newModels != null) {
                models.clear();
                for(int i=0;i<newModels.length;i++) {
                    models.add(newModels[i]);
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return models.size();
        }

        @Override
        public Object getItem(int position) {
            return models.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the id, so ids follow position rather than the record.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused as they are; when the model is null nothing below runs and
            // the row keeps its previous content.
            if(convertView == null) {
                convertView = View.inflate(WinRecordsActivity.this, R.layout.list_item_win_records, null);
            }
            AsyncImageView ivIcon = (AsyncImageView) convertView.findViewById(R.id.iv_icon);
            TextView tvDes = (TextView) convertView.findViewById(R.id.tv_des);
            TextView tvMyNum = (TextView) convertView.findViewById(R.id.tv_my_num);
            TextView tvStatus = (TextView) convertView.findViewById(R.id.tv_status);
            TextView tvConfirm = (TextView) convertView.findViewById(R.id.tv_confirm);
            TextView tvLook = (TextView) convertView.findViewById(R.id.tv_look);
            TextView tvTime = (TextView) convertView.findViewById(R.id.tv_time);

            WinList.WinModel model = models.get(position);
            if (model != null) {
                tvTime.setText("中奖时间: " + model.lottery_time);
                ivIcon.setImageUrlAndLoad(model.product_icon);
                // The period is shown in grey before the name, e.g. period 12 renders as 第12期
                // followed by the product name.
                tvDes.setText(Html.fromHtml(" <font color='#b6b6b6'>第" + model.product_period + "期</font> " + model.product_name));
                tvMyNum.setText(Html.fromHtml("我已参与: <font color='#fa4d4a'>" + model.winner_person_time + "</font>人次"));
                int status = model.ship_status;
                String statusLabel = statusLabels.get(status);
                // An unmapped status keeps whatever text the view already holds.
                if(DefaultUtil.isNotEmpty(statusLabel)) {
                    tvStatus.setText(statusLabel);
                }
                // The confirm button shows only for status 2; the action button hides only for
                // status 1, whose label is empty.
                tvConfirm.setVisibility(model.ship_status == 2 ? View.VISIBLE : View.INVISIBLE);
                tvLook.setVisibility(model.ship_status == 1 ? View.INVISIBLE : View.VISIBLE);
                tvLook.setText(actionLabels.get(status));
                // The action is disabled for status 2 without a logistics url and for status 5:
                // status 2 with an empty url shows its label but cannot be tapped.
                if ((status == 2 && DefaultUtil.isEmpty(model.logistics_url)) || status == 5) {
                    tvLook.setEnabled(false);
                } else {
                    tvLook.setEnabled(true);
                }
                // New listeners are attached on each bind so they carry this row's status and
                // model.
                tvLook.setOnClickListener(new WinRecordsActionClickListener(this, status, model));
                tvConfirm.setOnClickListener(new ConfirmReceiptClickListener(this, model));
            }
            return convertView;
        }
        /**
         * Sends the receipt confirmation for the record's receive_log_id; ShipStatusCallback
         * receives the model so the reply can be applied to that record.
         */
        protected void confirmReceipt(WinList.WinModel model) {
            ConfirmReceiveTask task = new ConfirmReceiveTask(WinRecordsActivity.this,
                    OneShopApi.confirmReceive(model.receive_log_id));
            task.setLoadListener(new ShipStatusCallback(this, model));
            task.execute();
        }
        /**
         * Maps a row's status to its screen: 0 award, 2 logistics, 3 publish, 4 display; statuses
         * 1, 5 and any other value do nothing.
         */
        protected void dispatchAction(int status, WinList.WinModel model) {
            switch (status) {
                case 0:
                    openAward(model);
                    break;
                case 2:
                    openLogistics(model);
                    break;
                case 3:
                    openPublished(model);
                    break;
                case 4:
                    openDisplayDetail(model);
                    break;
            }
        }
        /**
         * Returns the live backing list, so changes made through it affect this adapter's rows
         * directly.
         */
        @Override
        public List<WinList.WinModel> getData() {
            return models;
        }
    }
}
