/*
 * Shows withdrawal records in a pull-to-refresh list that pages ten at a time. loadList fetches
 * the first page with caching, both on start and on each pull. Later pages come from onPageLoad,
 * which creates a WithdrawListTask whose listener is a WithdrawPageCallback given the source and
 * page number. The page and hasMore fields steer onPageLoad, and resetPaging puts them back to
 * their start values.
 */
package cn.ralravex.shopping.activity.invite;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.briletia.common.callback.ApiTask;
import cn.ralravex.shopping.R;
import cn.ralravex.shopping.activity.BaseFrameActivity;
import cn.ralravex.shopping.api.OneShopApi;
import cn.ralravex.shopping.model.Withdraw;
import cn.ralravex.shopping.task.WithdrawListTask;
import cn.ralravex.shopping.util.AsyncTaskUtil;
import cn.ralravex.shopping.util.PullRefreshUtil;
import cn.ralravex.shopping.widget.PageableListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class ExchangeRecordsActivity extends BaseFrameActivity implements
        PageableListView.PageLoadListener<Withdraw.WithdrawRecordsModel>, PullToRefreshBase.OnRefreshListener {

    PullToRefreshListView refreshListView;
    View emptyView;
    private PageableListView<Withdraw.WithdrawRecordsModel> pageableList;
    private ListView listView;
    /**
     * moreTask is the latest page request; a new one starts only once AsyncTaskUtil.isDone reports
     * it done.
     */
    private ApiTask loadTask;
    private ApiTask moreTask;

    RecordsAdapter adapter;
    boolean loading;

    /**
     * The last page number requested, starting at 1 for the first load.
     */
    int page = 1;
    boolean hasMore = true;

    @Override
    protected void findViews() {
        super.findViews();
        setTitle("兑换记录");
        refreshListView = (PullToRefreshListView) findViewById(R.id.lv_container);
        emptyView = findViewById(R.id.ll_empty);
        listView = refreshListView.getRefreshableView();
        adapter = new RecordsAdapter();
        listView.setAdapter(adapter);
        // A pull calls onRefresh, which reloads page one.
        PullRefreshUtil.setupPullToRefresh(refreshListView, this, null);
        // The list view and the pageable wrapper get the same adapter, which also serves as the
        // wrapper's data source.
        pageableList = new PageableListView<>(listView);
        pageableList.setAdapter(adapter);
        pageableList.setPageListener(this);
        loadList();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_exchange_records;
    }

    private void loadList() {
        WithdrawListTask task = new WithdrawListTask(this, OneShopApi.withdrawList(1, 10));
        // Only the first-page load enables caching; page tasks from createPageTask do not.
        task.setCacheEnabled(true);
        task.setLoadListener(new WithdrawRecordsCallback(this, task));
        PullRefreshUtil.bindRefreshTask(task, refreshListView, false);
        task.execute();
    }

    final void resetPaging() {
        // Integer.MAX_VALUE is passed as the total and 10 as the page size, matching the size used
        // in every request.
        pageableList.setPageInfo(Integer.MAX_VALUE, 10);
        page = 1;
        hasMore = true;
    }

    @Override
    public void onRefresh(PullToRefreshBase base) {
        loadList();
    }

    @Override
    public void onPageLoad(PageableListView<Withdraw.WithdrawRecordsModel> source, int page) {
        // A null source makes no request.
        if (source == null) {
            return;
        }
        AsyncTaskUtil.cancel(loadTask);
        if (AsyncTaskUtil.isDone(moreTask)) {
            AsyncTaskUtil.cancel(moreTask);
            // With hasMore false nothing is requested and the page counter stays where it is.
            if (hasMore) {
                // The page counter moves ahead before the request is made; a failed page sets it
                // back, so the retry asks for the same number.
                this.page++;
                loading = false;
                moreTask = createPageTask(source, this.page);
                if (moreTask != null) {
                    source.setLoadingState(1);
                    source.setAutoLoadEnabled(true);
                    moreTask.execute();
                }
            }
        }
    }

    private ApiTask createPageTask(PageableListView<Withdraw.WithdrawRecordsModel> source, int page) {
        // Each page uses the same size of 10 as the first load; the callback is given the source
        // and this request's page number.
        WithdrawListTask task = new WithdrawListTask(this, OneShopApi.withdrawList(page, 10));
        task.setLoadListener(new WithdrawPageCallback(this, task, source, page));
        PullRefreshUtil.bindRefreshTask(task, refreshListView, false);
        return task;
    }

    /**
     * Backs both the ListView and the PageableListView with one list of records.
     */
    class RecordsAdapter extends BaseAdapter implements PageableListView.DataSource<Withdraw.WithdrawRecordsModel> {

        private List<Withdraw.WithdrawRecordsModel> records = new ArrayList<>();

        private RecordsAdapter() {
        }

        public void setRecords(Withdraw.WithdrawRecordsModel[] records) {
            // A null array keeps the current records but still notifies the list; otherwise the
            // list is replaced, not appended to.
            if (records != null) {
                this.records.clear();
                for (int i = 0; i < records.length; i++) {
                    this.records.add(records[i]);
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return records.size();
        }

        @Override
        public Object getItem(int position) {
            return records.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                // Rows are recycled through convertView and inflated only when none is given.
                view = View.inflate(ExchangeRecordsActivity.this, R.layout.list_item_withdraw, null);
            }
            TextView titleView = (TextView) view.findViewById(R.id.tv_title);
            TextView timeView = (TextView) view.findViewById(R.id.tv_time);
            TextView numView = (TextView) view.findViewById(R.id.tv_num);
            TextView desView = (TextView) view.findViewById(R.id.tv_des);
            Withdraw.WithdrawRecordsModel model = records.get(position);
            // For a null record the row keeps whatever text its recycled view held.
            if (model != null) {
                titleView.setText("" + model.type);
                timeView.setText("" + model.update_time);
                numView.setText("" + model.balance);
                desView.setText(model.status + " ");
            }
            return view;
        }

        @Override
        public List<Withdraw.WithdrawRecordsModel> getData() {
            return records;
        }
    }
}
