/*
 * Lists the user's messages with pull-to-refresh and page-by-page loading at 10 per page. Messages
 * cached in AppDataManager are shown first, then page 1 is requested with a progress indicator,
 * and pulling down requests page 1 again. When PageableListView calls onPageLoad, the next page is
 * requested while page and hasMore track the position; MessageLoadCallback and MessagePageCallback
 * receive the responses together with this activity. MessageAdapter holds the rows and serves both
 * as the list adapter and as the page list's data source.
 */
package cn.ralravex.shopping.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.briletia.common.callback.ApiTask;
import cn.ralravex.shopping.R;
import cn.ralravex.shopping.api.OneShopApi;
import cn.ralravex.shopping.cart.AppDataManager;
import cn.ralravex.shopping.model.MessageList;
import cn.ralravex.shopping.task.MessageListTask;
import cn.ralravex.shopping.util.AsyncTaskUtil;
import cn.ralravex.shopping.util.PullRefreshUtil;
import cn.ralravex.shopping.widget.PageableListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心
 */
public class MessageActivity extends BaseFrameActivity implements PageableListView.PageLoadListener<MessageList.MessageModel>,
        PullToRefreshBase.OnRefreshListener {

    PullToRefreshListView refreshList;
    View emptyView;

    AppDataManager messageStore;

    private ListView listView;
    MessageAdapter adapter;
    private PageableListView<MessageList.MessageModel> pageableList;
    private ApiTask loadTask;
    private ApiTask pendingTask;

    /**
     * Last page number requested; raised before each page request.
     */
    int page = 1;

    boolean refreshing;
    /**
     * While false, onPageLoad requests no more pages; resetPaging sets it back to true.
     */
    boolean hasMore = true;

    @Override
    protected void findViews() {
        super.findViews();
        setTitle("消息中心");
        messageStore = AppDataManager.getInstance(this);

        refreshList = (PullToRefreshListView) findViewById(R.id.lv_container);
        emptyView = findViewById(R.id.ll_empty);
        listView = refreshList.getRefreshableView();
        adapter = new MessageAdapter();
        listView.setAdapter(adapter);

        // This activity is the pull listener, so a pull calls onRefresh.
        PullRefreshUtil.setupPullToRefresh(refreshList, this,null);

        pageableList = new PageableListView<MessageList.MessageModel>(listView);
        pageableList.setAdapter(adapter);
        pageableList.setPageListener(this);
        // Cached messages fill the list at once; the fresh first page is requested right after.
        MessageList messages = messageStore.getMessages();
        if (messages != null && messages.data != null) {
            adapter.setItems(messages.data.list);
        }
        loadFirstPage();
    }

    private void loadFirstPage() {
        // Always page 1 with 10 rows; bindRefreshTask ties the request to the pull indicator.
        MessageListTask request = new MessageListTask(this, OneShopApi.messageList(1, 10));
        request.setShowProgress(true);
        request.setLoadListener(new MessageLoadCallback(this, request));
        PullRefreshUtil.bindRefreshTask(request, refreshList, false);
        request.execute();
    }


    final void resetPaging() {
        // Puts paging back at its start, with an unbounded total and a page size of 10.
        pageableList.setPageInfo(Integer.MAX_VALUE, 10);
        this.page = 1;
        this.hasMore = true;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_message;
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        loadFirstPage();
    }

    @Override
    public void onPageLoad(PageableListView<MessageList.MessageModel> listView, int page) {
        if (listView != null) {
            AsyncTaskUtil.cancel(loadTask);
            // The next page is requested only once pendingTask has finished or was never started.
            if (AsyncTaskUtil.isDone(pendingTask)) {
                AsyncTaskUtil.cancel(pendingTask);
                if (hasMore) {
                    // The page number goes up before the request; a failed request sets it back, so
                    // the retry asks for the same page.
                    this.page++;
                    refreshing = false;
                    pendingTask = createPageTask(listView, this.page);
                    if (pendingTask != null) {
                        // The list is put into loading state 1 and auto-load turned back on before
                        // the request starts.
                        listView.setLoadingState(1);
                        listView.setAutoLoadEnabled(true);
                        pendingTask.execute();
                    }
                }
            }
        }
    }



    /**
     * Each page request gets its own MessagePageCallback carrying the list and the page number,
     * and is also bound to the pull indicator.
     */
    private ApiTask createPageTask(PageableListView<MessageList.MessageModel> listView, int page) {
        MessageListTask pageTask = new MessageListTask(this, OneShopApi.messageList(page, 10));
        pageTask.setLoadListener(new MessagePageCallback(this, pageTask, listView, page));
        PullRefreshUtil.bindRefreshTask(pageTask, refreshList, false);
        return pageTask;
    }

    /**
     * Keeps rows in its own list, so the arrays it receives are copied in rather than kept.
     */
    class MessageAdapter extends BaseAdapter implements PageableListView.DataSource<MessageList.MessageModel> {
        private List<MessageList.MessageModel> items = new ArrayList<MessageList.MessageModel>();

        private MessageAdapter() {}

        /**
         * Replaces all rows with the array's entries; a null array keeps the current rows but
         * still notifies the list.
         */
        public void setItems(MessageList.MessageModel[] items) {
            if (items != null) {
                this.items.clear();
                for (int i = 0; i < items.length; i++) {
                    this.items.add(items[i]);
                }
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
            return position;
        }

        /**
         * Reuses convertView when given one. read_status 1 marks the row selected and any other
         * value unselects it, which matters because a recycled row keeps its previous state; a
         * null model leaves a recycled row's old text.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(MessageActivity.this, R.layout.list_item_message, null);
            }
            TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            TextView tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            TextView tvContent = (TextView) convertView.findViewById(R.id.tv_content);
            View llMessageContainer = convertView.findViewById(R.id.ll_message_container);

            MessageList.MessageModel m = items.get(position);
            if (m != null) {
                tvTitle.setText(m.title + "");
                tvTime.setText(m.start_time + "");
                tvContent.setText(m.content + "");
                if (m.read_status == 1) {
                    llMessageContainer.setSelected(true);
                } else {
                    llMessageContainer.setSelected(false);
                }
            }
            return convertView;
        }

        /**
         * Returns the live backing list, not a copy, so changes made through it show after the
         * next notifyDataSetChanged.
         */
        @Override
        public List<MessageList.MessageModel> getData() {
            return items;
        }
    }
}
