/*
 * Screen listing invited users, with a header that shows invite totals and an image. findViews
 * adds the header and hooks the pull-to-refresh list and a PageableListView to
 * AccountRecordsAdapter. It then starts two requests: InviteTask, whose callback fills accountInfo
 * and config and calls showAccountInfo, and a first-page records request, whose callback resets
 * paging and replaces the adapter's rows. Pulling down repeats both requests without the progress
 * dialog. Later pages come through onPageLoad, which advances page and hands results to
 * InviteRecordsPageCallback; that callback appends the rows or sets hasMore to false.
 */
package cn.ralravex.shopping.activity.invite;

import android.app.Activity;
import android.content.Intent;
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
import cn.ralravex.shopping.api.OneShopApi;
import cn.ralravex.shopping.model.GlobalConfig;
import cn.ralravex.shopping.model.InviteAccountInfo;
import cn.ralravex.shopping.model.InviteAccountList;
import cn.ralravex.shopping.task.InviteAccountListTask;
import cn.ralravex.shopping.task.InviteTask;
import cn.ralravex.shopping.util.AsyncTaskUtil;
import cn.ralravex.shopping.util.PullRefreshUtil;
import cn.ralravex.shopping.widget.PageableListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class InviteRecordsActivity extends BaseFrameActivity implements PageableListView.PageLoadListener<InviteAccountList.InviteAccountModel>, PullToRefreshBase.OnRefreshListener<ListView> {
	private PullToRefreshListView refreshListView;
	private ListView innerListView;
	private AsyncImageView headImage;
	private TextView summaryText;
	private PageableListView<InviteAccountList.InviteAccountModel> pageableList;
	AccountRecordsAdapter adapter;
	/**
	 * Last page requested. It starts at 1, goes up by one when onPageLoad starts a page request,
	 * drops back by one when a page request fails, and returns to 1 in resetPaging.
	 */
	int page = 1;
	/**
	 * hasMore stays true until a page request returns no rows, and then onPageLoad stops asking
	 * for more pages.
	 */
	boolean hasMore = true;
	/**
	 * Read by InviteRecordsPageCallback to choose between replacing the list and appending a page;
	 * onPageLoad sets it to false before each page request.
	 */
	boolean isRefresh;
	/**
	 * pageTask holds the page request in flight, so onPageLoad skips starting another while it is
	 * still running.
	 */
	private ApiTask refreshTask, pageTask;
	GlobalConfig config;
	InviteAccountInfo accountInfo;
	
	@Override
	protected void findViews() {
		super.findViews();
		setTitle("推荐记录");
		addImageButton(R.id.exchange, R.drawable.ic_exchange).setOnClickListener(this);
		refreshListView = (PullToRefreshListView) findViewById(R.id.lv_records);
		innerListView = refreshListView.getRefreshableView();
		PullRefreshUtil.setupPullToRefresh(refreshListView, this, null);
		View header = View.inflate(this, R.layout.view_invite_records_header, null);
		headImage = (AsyncImageView) header.findViewById(R.id.iv_head);
		summaryText = (TextView) header.findViewById(R.id.tv_text);
		innerListView.addHeaderView(header);
		adapter = new AccountRecordsAdapter();
		pageableList = new PageableListView<InviteAccountList.InviteAccountModel>(innerListView);
		pageableList.setAdapter(adapter);
		pageableList.setPageListener(this);
		loadAccountInfo(true);
		loadRecords();
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		loadAccountInfo(false);
		loadRecords();
	}
	
	private void loadAccountInfo(boolean showDialog) {
		InviteTask task = new InviteTask(this);
		task.setShowProgress(showDialog);
		task.setLoadListener(new InviteRecordsInfoCallback(this, task));
		task.execute();
	}
	
	/**
	 * Called when a first-page refresh succeeds, so the next onPageLoad asks for page 2 and paging
	 * resumes even after an earlier empty page had set hasMore to false.
	 */
	final void resetPaging() {
		page = 1;
		pageableList.setPageInfo(Integer.MAX_VALUE, 10);
		hasMore = true;
	}
	
	private void loadRecords() {
		// Always requests page 1 with 10 rows; the refresh callback replaces the adapter contents
		// instead of appending.
		InviteAccountListTask task = new InviteAccountListTask(this, OneShopApi.inviteAccountList(1, 10));
		task.setLoadListener(new InviteRecordsRefreshCallback(this, task));
		PullRefreshUtil.bindRefreshTask(task, refreshListView, false);
		task.execute();
	}
	
	protected void showAccountInfo() {
		if(accountInfo != null && accountInfo.data != null) {
			// The counts are spliced into HTML so both numbers render in the highlight color;
			// fromHtml turns the font tags into styled text.
			summaryText.setText(Html.fromHtml("已经成功推荐<font color='#fa4d4a'>" + accountInfo.data.invite_count + "</font>名用户,累计获得收益<font color='#fa4d4a'>" + accountInfo.data.cumulative_income_balance + "</font>元"));
		}
		if(config != null && config.data != null) {
			headImage.setImageUrlAndLoad(config.data.invite_index_img);
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.exchange:
			openActivity(ExchangeActivity.class);
			break;

		default:
			break;
		}
	}
	
	private void openActivity(Class<? extends Activity> clazz) {
		Intent intent = new Intent();
		intent.setClass(this, clazz);
		startActivity(intent);
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.activity_invite_records;
	}

	class AccountRecordsAdapter extends BaseAdapter implements PageableListView.DataSource<InviteAccountList.InviteAccountModel> {
		private List<InviteAccountList.InviteAccountModel> items = new ArrayList<InviteAccountList.InviteAccountModel>();

		private AccountRecordsAdapter() {
		}

		public void setItems(InviteAccountList.InviteAccountModel[] itemArray) {
			// A null array keeps the existing rows, and the list is notified either way.
			if(itemArray != null) {
				items.clear();
				for(int i = 0; i < itemArray.length; i++) {
					items.add(itemArray[i]);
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
		
		@Override
		public View getView(int position, View view, ViewGroup parent) {
			if(view == null) {
				view = View.inflate(InviteRecordsActivity.this, R.layout.list_item_invite_records, null);
			} 
			View tvFirst = view.findViewById(R.id.iv_first);
			AsyncImageView imgHead = (AsyncImageView) view.findViewById(R.id.iv_head);
			TextView tvNickname = (TextView) view.findViewById(R.id.tv_nickname);
			TextView tvMoney = (TextView) view.findViewById(R.id.tv_money);
			TextView tvTime = (TextView) view.findViewById(R.id.tv_time);
			InviteAccountList.InviteAccountModel item = items.get(position);
			if(item != null) {
				tvFirst.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
				imgHead.setImageUrlAndLoad(item.avatar);
				// Appending to an empty string turns a null field into the text "null" rather than
				// throwing.
				tvNickname.setText("" + item.nickname);
				tvMoney.setText("" + item.cumulative_income_balance);
				String time = item.create_time + "";
				// Keep only the date part of the timestamp
				try {
					// Splitting on a space keeps only the text before the first space; a value
					// with no space is kept whole.
					String[] array = time.split(" ");
					if(array != null && array.length > 0) time = array[0];
				} catch(Exception e) {
				}
				tvTime.setText(time);
			}
			return view;
		}

		@Override
		public List<InviteAccountList.InviteAccountModel> getData() {
			return items;
		}
	}

	@Override
	public void onPageLoad(PageableListView<InviteAccountList.InviteAccountModel> listView, int pageIndex) {
		if(listView == null) return;
		AsyncTaskUtil.cancel(refreshTask);
		// A new page is only requested when no page request is still running
		if(AsyncTaskUtil.isDone(pageTask)) {
			AsyncTaskUtil.cancel(pageTask);
			// Once a page has come back empty, hasMore is false and no further requests are made
			// until a refresh resets it.
			if(hasMore) {
				// The counter moves before the request. With page at 1 this asks for page 2, and a
				// failure sets it back to 1.
				page += 1;
				isRefresh = false;
				pageTask = createRecordsTask(listView, page);
				if(pageTask != null) {
					listView.setLoadingState(1);
					listView.setAutoLoadEnabled(true);
					pageTask.execute();
				}
			}
		}
		
	}
	
	private ApiTask createRecordsTask(PageableListView<InviteAccountList.InviteAccountModel> listView, int page) {
		// Each task gets its own callback carrying the page number, so a late response is applied
		// to the page it asked for.
		InviteAccountListTask task = new InviteAccountListTask(this, OneShopApi.inviteAccountList(page, 10));
		task.setLoadListener(new InviteRecordsPageCallback(this, task, listView, page));
		return task;
	}
}
