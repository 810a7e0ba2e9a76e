/*
 * Balance-record list with pull-to-refresh and paging. findViews first fills RecordsAdapter from
 * the MoneyRecords cached in AppDataManager, then loadFirstPage requests page 1 with 10 rows, and
 * a pull-down also reloads page 1. When PageableListView asks for more, onPageLoad cancels any
 * pending first-page task. It returns early if a load-more task is still running or hasMore is
 * false; otherwise it increments page and runs a BalanceLogTask for that page. The title-bar image
 * button and the tv_charge button both open RechargeActivity.
 */
package cn.ralravex.shopping.activity.person;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.briletia.common.callback.ApiTask;
import cn.ralravex.shopping.R;
import cn.ralravex.shopping.activity.BaseFrameActivity;
import cn.ralravex.shopping.api.OneShopApi;
import cn.ralravex.shopping.cart.AppDataManager;
import cn.ralravex.shopping.model.MoneyRecords;
import cn.ralravex.shopping.task.BalanceLogTask;
import cn.ralravex.shopping.util.AsyncTaskUtil;
import cn.ralravex.shopping.util.PullRefreshUtil;
import cn.ralravex.shopping.widget.PageableListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class MoneyRecordsActivity extends BaseFrameActivity implements
		PageableListView.PageLoadListener<MoneyRecords.MoneyRecordsModel>, PullToRefreshBase.OnRefreshListener {

	AppDataManager recordsManager;
	private PageableListView<MoneyRecords.MoneyRecordsModel> recordsList;
	PullToRefreshListView refreshList;
	private ListView listView;

	private View chargeButton;
	RecordsAdapter adapter;
	View emptyView;
	/**
	 * Last page requested. It starts at 1 for the first load, and onPageLoad increments it before
	 * each load-more request.
	 */
	int page = 1;
	/**
	 * When false, onPageLoad returns before creating a task; resetPaging sets it back to true.
	 */
	boolean hasMore = true;
	/**
	 * onPageLoad cancels this task before any load-more request.
	 */
	private ApiTask recordsTask;
	/**
	 * Shared by all load-more calls; a running task makes later onPageLoad calls return without a
	 * request.
	 */
	private ApiTask loadMoreTask;
	boolean loading;

	@Override
	protected void findViews() {
		super.findViews();
		recordsManager = AppDataManager.getInstance(this);
		addImageButton(R.id.charge,R.drawable.btn_charge).setOnClickListener(this);
		setTitle("充值记录");
		chargeButton = findViewById(R.id.tv_charge);
		chargeButton.setOnClickListener(this);
		refreshList = (PullToRefreshListView) findViewById(R.id.lv_container);
		// 空白占位
		emptyView = findViewById(R.id.ll_empty);
		listView = refreshList.getRefreshableView();
		adapter = new RecordsAdapter();
		listView.setAdapter(adapter);
		// Passes this activity, which implements OnRefreshListener, so a pull-down can reach
		// onRefresh.
		PullRefreshUtil.setupPullToRefresh(refreshList, this, null);
		
		recordsList = new PageableListView<MoneyRecords.MoneyRecordsModel>(
				listView);
		recordsList.setAdapter(adapter);
		recordsList.setPageListener(this);

		// Cached records, if any, show at once while loadFirstPage fetches fresh data; a null
		// cache or null data leaves the list empty until that result.
		MoneyRecords records = recordsManager.getMoneyRecords();
		if (records != null && records.data != null) {
			adapter.setItems(records.data.list);
		}
		loadFirstPage();
	}

	private void loadFirstPage() {

		// Always page 1 with 10 rows, with the progress indicator on. Its result goes to
		// MoneyRecordsLoadCallback, while later pages go to MoneyRecordsPageCallback through
		// createLoadTask.
		BalanceLogTask task = new BalanceLogTask(this, OneShopApi.balanceLog(1,
				10));
		task.setShowProgress(true);
		task.setLoadListener(new MoneyRecordsLoadCallback(this, task));
		PullRefreshUtil.bindRefreshTask(task, refreshList, false);
		task.execute();

	}

	final void resetPaging() {
		// Passes Integer.MAX_VALUE and the same page size of 10 used by every balanceLog request,
		// then puts the counter and flag back to their start values.
		recordsList.setPageInfo(Integer.MAX_VALUE,
				10);
		page = 1;
		hasMore = true;
	}

	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		loadFirstPage(); // 刷新即代表查找第一页
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.charge:
		case R.id.tv_charge: {
			Intent intent=new Intent(MoneyRecordsActivity.this,RechargeActivity.class);
			startActivity(intent);
			break;
		}
		default:
			super.onClick(v);
			break;
		}
	}

	@Override
	public void onPageLoad(
			PageableListView<MoneyRecords.MoneyRecordsModel> view, int page) {
		// The order of the guards matters. A pending first-page task is cancelled first, so a
		// refresh and a page load do not both fill the list. A running load-more task makes the
		// call return, so at most one load-more request is in flight.
		if (view != null) {
			// 防止多个请求同时发送
			AsyncTaskUtil.cancel(recordsTask);
			if (!AsyncTaskUtil.isDone(loadMoreTask)) {
				return;
			}
			AsyncTaskUtil.cancel(loadMoreTask);

			// 不必再搜索
			if (!hasMore) {
				return;
			}

			// Example: after the first page, page is 1, so the first load-more makes it 2 and
			// requests balanceLog(2, 10).
			this.page++;
			loading = false;
			loadMoreTask = createLoadTask(view, this.page);
			if (loadMoreTask != null) {
				view.setLoadingState(1);
				view.setAutoLoadEnabled(true);
				loadMoreTask.execute();
			}
		}
	}

	/**
	 * Builds the request but does not start it, so the caller runs execute.
	 * MoneyRecordsPageCallback receives the list view and page index.
	 */
	private ApiTask createLoadTask(
			PageableListView<MoneyRecords.MoneyRecordsModel> view,
			int pageIndex) {

		BalanceLogTask task = new BalanceLogTask(this, OneShopApi.balanceLog(
				pageIndex, 10));
		task.setLoadListener(new MoneyRecordsPageCallback(this, task, view,
				pageIndex));
		PullRefreshUtil.bindRefreshTask(task, refreshList, false);
		return task;
	}

	class RecordsAdapter extends BaseAdapter implements
			PageableListView.DataSource<MoneyRecords.MoneyRecordsModel> {

		private List<MoneyRecords.MoneyRecordsModel> items = new ArrayList<MoneyRecords.MoneyRecordsModel>();

		private RecordsAdapter() {
		}

		/**
		 * Replaces the contents only for a non-null array; a null array keeps the old items but
		 * still notifies the list.
		 */
		public void setItems(MoneyRecords.MoneyRecordsModel[] moneyRecords) {
			if (moneyRecords != null) {
				items.clear();
				for (int i = 0; i < moneyRecords.length; i++) {
					items.add(moneyRecords[i]);
				}
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {

			return items.size();
		}

		@Override
		public Object getItem(int i) {
			return items.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View convertView, ViewGroup parent) {

			// Reuses convertView when the list supplies one; the child views are looked up again
			// on each call.
			if (convertView == null) {
				convertView = View.inflate(MoneyRecordsActivity.this,
						R.layout.list_item_money_records, null);
			}
			TextView titleView = (TextView) convertView
					.findViewById(R.id.tv_title);
			TextView timeView = (TextView) convertView
					.findViewById(R.id.tv_time);
			TextView numView = (TextView) convertView.findViewById(R.id.tv_num);
			TextView desView = (TextView) convertView.findViewById(R.id.tv_des);
			MoneyRecords.MoneyRecordsModel record = items.get(i);
			// A null entry leaves a reused row showing the texts of the item it held before.
			if (record != null) {
				titleView.setText(record.pay_type + "");
				timeView.setText(record.pay_time + "");
				numView.setText(record.pay_price + "");
				desView.setText(record.order_type + " ");
			}

			return convertView;
		}

		@Override
		public List<MoneyRecords.MoneyRecordsModel> getData() {
			// Returns the backing list itself, so PageableListView sees every change that setItems
			// makes.
			return items;
		}
	}

	@Override
	protected int getContentLayoutId() {

		return R.layout.activity_money_records;
	}

}
