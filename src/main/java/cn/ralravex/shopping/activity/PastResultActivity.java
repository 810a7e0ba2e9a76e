/*
 * Shows a paged list of earlier results for the product whose id comes as a string extra. A
 * missing or empty id closes the screen. Otherwise loadFirstPage asks for page 1 with a
 * PastResultCallback, and a pull gesture repeats that request. Further pages go through onPageLoad
 * and loadPage, each with a PastResultListCallback that gets the list and page number. Rows
 * flagged for review show a label whose click listener carries that row's model; openDisplayDetail
 * turns such a model into a DisplayDetailActivity.
 */
package cn.ralravex.shopping.activity;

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
import cn.ralravex.shopping.api.OneShopApi;
import cn.ralravex.shopping.model.PastResult;
import cn.ralravex.shopping.task.PastResultListTask;
import cn.ralravex.shopping.util.AsyncTaskUtil;
import cn.ralravex.shopping.util.DefaultUtil;
import cn.ralravex.shopping.util.PullRefreshUtil;
import cn.ralravex.shopping.widget.PageableListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class PastResultActivity extends BaseFrameActivity implements PageableListView.PageLoadListener<PastResult.PastResultModel>,
		PullToRefreshBase.OnRefreshListener {
	private PageableListView<PastResult.PastResultModel> resultList;
	private ApiTask loadMoreTask;
	private ApiTask recordsTask;
	/**
	 * Last page asked for; onPageLoad adds one before each request.
	 */
	int page = 1;
	boolean hasMorePages = true;
	boolean refreshing;
	private String productId;
	PastResultActivity.ResultAdapter adapter;
	private ListView listView;
	PullToRefreshListView refreshList;
	View emptyView;

	@Override
	protected void findViews() {
		super.findViews();
		setTitle("往期揭晓");
		refreshList = (PullToRefreshListView) findViewById(R.id.lv_container);
		emptyView = findViewById(R.id.ll_empty);
		listView = refreshList.getRefreshableView();
		adapter = new ResultAdapter();
		// The adapter is set on the ListView directly and again through PageableListView below.
		listView.setAdapter(adapter);
		PullRefreshUtil.setupPullToRefresh(refreshList, this, null);
		resultList = new PageableListView<PastResult.PastResultModel>(listView);
		resultList.setAdapter(adapter);
		resultList.setPageListener(this);
		productId = getIntent().getStringExtra("extra_product_id");
		if (DefaultUtil.isEmpty(productId)) {
			finish();
		} else {
			loadFirstPage();
		}
	}

	/**
	 * Always asks for page 1 with 10 rows and shows the progress dialog, even when a pull gesture
	 * triggers it.
	 */
	private void loadFirstPage() {
		PastResultListTask pastResultTask = new PastResultListTask(this, OneShopApi.historyActiveList(1, 10,
				productId));
		pastResultTask.setShowProgress(true);
		pastResultTask.setLoadListener(new PastResultCallback(this, pastResultTask));
		PullRefreshUtil.bindRefreshTask(pastResultTask, refreshList, false);
		pastResultTask.execute();
	}

	/**
	 * Gives an open-ended total with 10 per page, and resets the counter and more-pages flag for a
	 * fresh start.
	 */
	final void resetPaging() {
		resultList.setPageInfo(Integer.MAX_VALUE, 10);
		page = 1;
		hasMorePages = true;
	}

	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		loadFirstPage();
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.activity_past_result;
	}

	class ResultAdapter extends BaseAdapter implements PageableListView.DataSource<PastResult.PastResultModel> {
		final PastResultActivity activity = PastResultActivity.this;
		private List<PastResult.PastResultModel> models = new ArrayList<PastResult.PastResultModel>();

		private ResultAdapter() {
		}

		/**
		 * A non-null array replaces every row; a null array keeps the old rows but still notifies
		 * the list.
		 */
		public void setModels(PastResult.PastResultModel[] objects) {
			if (objects != null) {
				models.clear();
				for (int i = 0; i < objects.length; i++) {
					models.add(objects[i]);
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(PastResultActivity.this, R.layout.list_item_past_result, null);
			}
			TextView tv_period = (TextView) convertView.findViewById(R.id.tv_period);
			TextView tv_display = (TextView) convertView.findViewById(R.id.tv_display);
			TextView tv_nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
			TextView tv_ip = (TextView) convertView.findViewById(R.id.tv_ip);
			TextView tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			TextView tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			TextView tv_person_time = (TextView) convertView.findViewById(R.id.tv_person_time);
			AsyncImageView iv_head_image = (AsyncImageView) convertView.findViewById(R.id.iv_head_image);
			PastResult.PastResultModel model = models.get(position);
			if (model != null) {
				tv_period.setText("期号:  " + model.product_period + "期");
				// The review label shows only when is_review is 1.
				tv_display.setVisibility(model.is_review == 1 ? View.VISIBLE : View.GONE);
				iv_head_image.setImageUrlAndLoad(model.avatar + "");
				tv_nickname.setText("获奖昵称:  " + model.nickname);
				tv_ip.setText("用户IP:  " + model.user_ip + "  (" + model.city_name + ")");
				tv_time.setText("揭晓时间:  " + model.lottery_time);
				tv_num.setText(Html.fromHtml("幸运号码:  <font color='#fa4d4a'>" + model.winner_ppcode + "</font>"));
				tv_person_time.setText(Html.fromHtml("本期参与:  <font color='#fa4d4a'>" + model.winner_person_time + "</font>人次"));
				// The listener is rebuilt on each bind, so a reused row points at its current
				// model.
				tv_display.setOnClickListener(new PastResultClickListener(this, model));
			}
			return convertView;
		}

		@Override
		public List<PastResult.PastResultModel> getData() {
			return models;
		}

	}

	/**
	 * A null model is ignored; only the model's active_id goes to the next screen.
	 */
	public void openDisplayDetail(PastResult.PastResultModel data) {
		if (data != null) {
			Intent intent = new Intent(this, DisplayDetailActivity.class);
			intent.putExtra("extra_active_id", data.active_id);
			startActivity(intent);
		}
	}

	@Override
	public void onPageLoad(PageableListView<PastResult.PastResultModel> pageableList, int page) {
		if (pageableList == null) {
			return;
		}
		// Same guard order as page loads elsewhere: cancel recordsTask, wait for a running page,
		// drop the finished task, stop when no pages remain.
		AsyncTaskUtil.cancel(recordsTask);
		if (!AsyncTaskUtil.isDone(loadMoreTask)) {
			return;
		}
		AsyncTaskUtil.cancel(loadMoreTask);
		if (!hasMorePages) {
			return;
		}
		// With the counter at 1 the first call asks for page 2, at 10 rows per page.
		this.page = this.page + 1;
		refreshing = false;
		loadMoreTask = loadPage(pageableList, this.page);
		if (loadMoreTask != null) {
			pageableList.setLoadingState(1);
			pageableList.setAutoLoadEnabled(true);
			loadMoreTask.execute();
		}
	}

	private ApiTask loadPage(final PageableListView<PastResult.PastResultModel> pageableList, int page) {
		PastResultListTask task = new PastResultListTask(this, OneShopApi.historyActiveList(page, 10, productId));
		task.setLoadListener(new PastResultListCallback(this, task, pageableList, page));
		// Also bound to the pull-to-refresh view, like the first-page request.
		PullRefreshUtil.bindRefreshTask(task, refreshList, false);
		return task;
	}
}
