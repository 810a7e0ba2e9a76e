/*
 * Shows a pull-to-refresh, paged list of shared bills, with a status line above it and a type
 * filter menu. initContent first fills the adapter from the bills cached in DisplayManager, then
 * calls loadDisplayList, which fetches the tips and page one. DisplayCallback stores that result,
 * resets paging and swaps the adapter data, while TipsCallback feeds updateStatus. Reaching the
 * end of the list calls onPageLoad, which runs a BillPageCallback task for the next page. The
 * bills list is shared: the adapter renders it, onItemClick indexes it, and the callbacks read and
 * write page, hasMore and replacing.
 */
package cn.ralravex.shopping.activity;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.briletia.common.callback.ApiTask;
import cn.briletia.common.widget.AsyncImageView;
import cn.ralravex.shopping.R;
import cn.ralravex.shopping.activity.listener.Reloadable;
import cn.ralravex.shopping.activity.person.WinRecordsActivity;
import cn.ralravex.shopping.api.OneShopApi;
import cn.ralravex.shopping.cart.DisplayManager;
import cn.ralravex.shopping.model.Display;
import cn.ralravex.shopping.model.Image;
import cn.ralravex.shopping.model.TipsMessage;
import cn.ralravex.shopping.task.DisplayListTask;
import cn.ralravex.shopping.task.TipsMessageTask;
import cn.ralravex.shopping.util.AsyncTaskUtil;
import cn.ralravex.shopping.util.DefaultUtil;
import cn.ralravex.shopping.util.PullRefreshUtil;
import cn.ralravex.shopping.util.UserManager;
import cn.ralravex.shopping.widget.ImageConatainer;
import cn.ralravex.shopping.widget.PageableListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class DisplayBillsFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, Reloadable,
		PageableListView.PageLoadListener<Display.DisplayBill>,
		PullToRefreshBase.OnRefreshListener {

	private View buyButton;
	private View virtualFilter;
	private View newFilter;
	private ApiTask pendingTask;
	private View realFilter;
	/**
	 * Task for the page currently loading; onPageLoad starts no new page while it is unfinished.
	 */
	private ApiTask loadTask;
	private TextView statusText;
	private View typeMenu;
	/**
	 * Package-private so DisplayCallback can push a new first page into it.
	 */
	BillAdapter adapter;
	/**
	 * Type value sent with every list request; the three filter entries set it to 1, 2 or 3 before
	 * refreshing.
	 */
	private int billType = 1;
	private PageableListView<Display.DisplayBill> billList;
	private ListView listView;
	/**
	 * Backing list for the adapter; setDisplay clears and refills it, and getView and onItemClick
	 * index into it.
	 */
	private List<Display.DisplayBill> bills = new ArrayList<Display.DisplayBill>();
	DisplayManager displayStore;
	PullToRefreshListView refreshList;
	/**
	 * Number of the last page requested; onPageLoad increments it before asking for that page, and
	 * BillPageCallback steps it back on failure.
	 */
	int page = 1;
	/**
	 * Gates onPageLoad; BillPageCallback clears it on an empty page and resetPaging sets it again.
	 */
	boolean hasMore = true;
	/**
	 * Read by BillPageCallback to choose between replacing and appending; onPageLoad sets it false
	 * before each page.
	 */
	boolean replacing;
	View emptyView;
	/**
	 * Written by TipsCallback and read by updateStatus.
	 */
	TipsMessage tips;
	/**
	 * Holds the cached display at start, then the latest first-page result from DisplayCallback.
	 */
	Display display;


	@Override
	protected void initContent() {
		super.initContent();
		
		setTitle("晒单");
		
		// The store supplies the cached bills below and the local like records that getView and
		// LikeClickListener read.
		displayStore = DisplayManager.getInstance(getActivity());

		addTitleButton(R.id.display_type, R.drawable.ic_display_type)
				.setOnClickListener(this);

		realFilter = findViewInBase(R.id.ll_real);
		virtualFilter = findViewInBase(R.id.ll_virtual);
		newFilter = findViewInBase(R.id.ll_new);
		realFilter.setOnClickListener(this);
		virtualFilter.setOnClickListener(this);
		newFilter.setOnClickListener(this);
		
		typeMenu = findViewInBase(R.id.ll_display_type);

		// The status header becomes a list header, which shifts every item position by the header
		// count, hence the subtraction in onItemClick.
		View headLayout = View.inflate(getActivity(), R.layout.view_status_head,
				null);
		statusText = (TextView) headLayout.findViewById(R.id.tv_status);

		refreshList = (PullToRefreshListView) findViewInBase(R.id.lv_container);
		PullRefreshUtil.setupPullToRefresh(refreshList, this, null);
		
		emptyView = findViewInBase(R.id.ll_empty);
		buyButton = findViewInBase(R.id.tv_buy);
		buyButton.setOnClickListener(this);

		listView = refreshList.getRefreshableView();
		listView.addHeaderView(headLayout);

		adapter = new BillAdapter();
		billList = new PageableListView<Display.DisplayBill>(listView);
		billList.setAdapter(adapter);
		billList.setPageListener(this);
		billList.setItemClickListener(this);

		statusText.setOnClickListener(this);

		// Cached bills appear at once, before the network load replaces them.
		display = displayStore.getDisplay();
		adapter.setDisplay(display);
		loadDisplayList();
	}

	/**
	 * Only hides the filter menu; the list is not fetched again here.
	 */
	@Override
	public void reload() {
		if (typeMenu != null) {
			typeMenu.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redrawing on resume makes getView re-read displayStore.isFavorite, so like states
		// recorded elsewhere show up.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.display_type:
			typeMenu.setVisibility(typeMenu.getVisibility() == View.VISIBLE ? View.GONE
					: View.VISIBLE);
			break;
		case R.id.tv_status:
			startActivity(new Intent(getActivity(), WinRecordsActivity.class));
			break;
		case R.id.tv_buy:
			goHome();
			break;
		case R.id.ll_real:
			// Each filter entry stores its type, refreshes the list and closes the
			// menu.
			billType = 1;
			refreshList.setRefreshing();
			onRefresh(refreshList);
			typeMenu.setVisibility(View.GONE);
			break;
		case R.id.ll_virtual:
			billType = 2;
			refreshList.setRefreshing();
			onRefresh(refreshList);
			typeMenu.setVisibility(View.GONE);
			break;
		case R.id.ll_new:
			billType = 3;
			refreshList.setRefreshing();
			onRefresh(refreshList);
			typeMenu.setVisibility(View.GONE);
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	/**
	 * Returns to MainActivity on tab 0. CLEAR_TOP together with SINGLE_TOP brings back an existing
	 * MainActivity in the task instead of stacking a new one.
	 */
	private void goHome() {
		Intent intent = new Intent(getActivity(), MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("extra_tab_index", 0);
		startActivity(intent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Converts the list position to an index into bills; taps on the header or past the data
		// are ignored. Example: with one header, position 3 becomes index 2.
		position -= listView.getHeaderViewsCount();
		if (position < 0 || position >= bills.size()) {
			return;
		}
		Display.DisplayBill bill = bills.get(position);
		if (null != bill) {
			Intent intent = new Intent(getActivity(), DisplayDetailActivity.class);
			intent.putExtra("extra_active_id", bill.active_id);
			startActivity(intent);
		}
	}

	/**
	 * 加载谁赢了
	 */
	private void loadTips() {
		// Skips the request when detached or signed out, so tips keeps its previous value.
		if (getActivity() == null)
			return;
		if (!UserManager.getInstance(getActivity()).isLoggedIn(getActivity())) {
			return;
		}
		TipsMessageTask task = new TipsMessageTask(getActivity(), OneShopApi
				.topMessage());
		task.setLoadListener(new TipsCallback(this, task));
		task.execute();
	}

	/**
	 * 加载晒单列表
	 */
	private void loadDisplayList() {
		if (getActivity() == null)
			return;
		// Tips are refreshed with every list reload, including pull-to-refresh and filter changes.
		loadTips();
		// Always asks for page 1 with 10 items; DisplayCallback then resets paging so that
		// onPageLoad goes on from page 2.
		DisplayListTask displayTask = new DisplayListTask(
				getActivity(), OneShopApi.reviewList(1, 10, billType));
		displayTask.setLoadListener(new DisplayCallback(this, displayTask));
		PullRefreshUtil.bindRefreshTask(displayTask, refreshList, false);
		displayTask.execute();
	}

	/**
	 * Rewinds to the state after a first page: page 1 loaded, more assumed, and a page size of 10
	 * matching the request.
	 */
	final void resetPaging() {
		billList.setPageInfo(Integer.MAX_VALUE, 10);
		page = 1;
		hasMore = true;
	}

	/**
	 * Shows the header only when the tips carry a non-empty message. It is also called on a failed
	 * tips load, which redraws whatever tips were stored before.
	 */
	protected void updateStatus() {
		if (tips != null && tips.data != null
				&& DefaultUtil.isNotEmpty(tips.data.message)) {
			statusText.setVisibility(View.VISIBLE);
			statusText.setText("" + tips.data.message);
		} else {
			statusText.setVisibility(View.GONE);
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		loadDisplayList();
	}

	@Override
	public void onPageLoad(PageableListView<Display.DisplayBill> list,
			int nextPage) {
		if (list == null) {
			return;
		}
		// Waits for an unfinished page task by returning early, so repeated end-of-list events do
		// not stack requests.
		AsyncTaskUtil.cancel(pendingTask);
		if (!AsyncTaskUtil.isDone(loadTask)) {
			return;
		}
		AsyncTaskUtil.cancel(loadTask);

		if (hasMore) {
			// Example: after the first load page is 1, so this requests page 2 for appending.
			page++;
			replacing = false;
			loadTask = createPageTask(list, page);
			if (loadTask == null) {
				return;
			}
			list.setLoadingState(1);
			list.setAutoLoadEnabled(true);
			loadTask.execute();
		}
	}

	/**
	 * Builds but does not start a task for the given page and the current billType. Its
	 * BillPageCallback keeps the page number so a failure can step page back.
	 */
	private ApiTask createPageTask(PageableListView<Display.DisplayBill> list,
			int page) {
		DisplayListTask task = new DisplayListTask(
				getActivity(), OneShopApi.reviewList(page, 10, billType));
		task.setLoadListener(new BillPageCallback(this, task, list, page));
		PullRefreshUtil.bindRefreshTask(task, refreshList, false);
		return task;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_display_bills;
	}

	/**
	 * Adapter over the fragment's bills list, and also the data source PageableListView reads
	 * through getData.
	 */
	class BillAdapter extends BaseAdapter implements
			PageableListView.DataSource<Display.DisplayBill> {

		private BillAdapter() {
		}

		DisplayBillsFragment getOwner() {
			return DisplayBillsFragment.this;
		}

		/**
		 * Replaces bills only when the display has a list; a null display keeps the current bills
		 * but still notifies, so rows redraw.
		 */
		public void setDisplay(Display display) {
			if (display != null && display.data != null
					&& display.data.list != null) {
				Display.DisplayBill[] list = display.data.list;
				bills.clear();
				for (int i = 0; i < list.length; i++) {
					bills.add(list[i]);
				}
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return bills.size();
		}

		@Override
		public Object getItem(int position) {
			return bills.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View
						.inflate(getActivity(), R.layout.list_item_dispaly, null);
			}
			AsyncImageView headView = (AsyncImageView) convertView
					.findViewById(R.id.iv_head);
			TextView nicknameView = (TextView) convertView
					.findViewById(R.id.tv_nickname);
			TextView titleView = (TextView) convertView
					.findViewById(R.id.tv_title);
			TextView commentView = (TextView) convertView
					.findViewById(R.id.tv_comment);
			TextView bonusView = (TextView) convertView
					.findViewById(R.id.tv_bonus);
			TextView timeView = (TextView) convertView
					.findViewById(R.id.tv_time);
			View bestView = convertView.findViewById(R.id.iv_best);
			TextView countView = (TextView) convertView
					.findViewById(R.id.tv_count);

			ImageConatainer container = (ImageConatainer) convertView
					.findViewById(R.id.iv_container);

			Display.DisplayBill bill = bills.get(position);
			if (null != bill) {
				headView.setImageUrlAndLoad(bill.avatar + "");
				nicknameView.setText(bill.nickname + "");

				// Html.fromHtml renders the period number in small grey text before the product
				// name.
				titleView.setText(Html
						.fromHtml("<font size='2' color='#b6b6b6'>" + "(第"
								+ bill.product_period + "期)" + "</font>"
								+ bill.product_name));
				commentView.setText(bill.content + "");

				// The empty text for a zero reward stops a recycled row from keeping an older
				// amount.
				if (bill.reward_amount > 0) {
					bonusView.setText("奖励" + bill.reward_amount + "夺宝豆");
				} else {
					bonusView.setText("");
				}

				bestView.setVisibility(bill.is_best == 1 ? View.VISIBLE
						: View.GONE);
				timeView.setText(bill.review_time + "");
				countView.setText(bill.like_count + "");

				// Counts as liked if the server says so or the like was recorded locally, which
				// covers likes made since the last load.
				countView
						.setSelected(bill.is_like == 1
								|| displayStore.isFavorite(bill.review_id));

				// A new listener per bind ties the tap to this row's bill, since convertView may
				// have shown another bill before.
				countView.setOnClickListener(new LikeClickListener(this, bill,
						countView));

				final Image[] pics = bill.pics;

				if (pics != null) {
					container.setImages(pics);
				}
			}
			return convertView;
		}

		/**
		 * Returns the live bills list rather than a copy, so the list view works on the same list
		 * the adapter renders.
		 */
		@Override
		public List<Display.DisplayBill> getData() {
			return bills;
		}
	}
}
