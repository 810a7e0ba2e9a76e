/*
 * Shows one product round: a header page, a paged list of participants, a buy bar and sharing.
 * findViews builds the views, then reads the ids from the intent and starts an ActiveDetailTask
 * whose PkDetailCallback gets this activity. detail, personList, bonus and buyCodes are read here
 * but never assigned in this class; they are package-visible, as are the paging fields.
 * refreshDetailUi draws them into the header and picks which buy bar shows. Later participant
 * pages come through onPageLoad, which needs detail.data to be set, since each page request uses
 * its active_id.
 */
package cn.ralravex.shopping.activity;

import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.briletia.common.callback.ApiTask;
import cn.briletia.common.filecache.FileCache;
import cn.briletia.common.widget.AsyncImageView;
import cn.briletia.share.ShareAPIFactory;
import cn.briletia.share.ShareChannel;
import cn.briletia.share.ShareEntity;
import cn.briletia.share.ShareHandler;
import cn.ralravex.shopping.R;
import cn.ralravex.shopping.api.OneShopApi;
import cn.ralravex.shopping.model.ActiveDetail;
import cn.ralravex.shopping.model.ActivePersonList;
import cn.ralravex.shopping.model.BounsCount;
import cn.ralravex.shopping.model.BuyCodeList;
import cn.ralravex.shopping.model.Product;
import cn.ralravex.shopping.model.ProductOrder;
import cn.ralravex.shopping.task.ActiveDetailTask;
import cn.ralravex.shopping.task.ActivePersonListTask;
import cn.ralravex.shopping.task.ShopCardSubmitTask;
import cn.ralravex.shopping.util.AsyncTaskUtil;
import cn.ralravex.shopping.util.PullRefreshUtil;
import cn.ralravex.shopping.util.ShareDialogs;
import cn.ralravex.shopping.widget.BuyConfirmDialog;
import cn.ralravex.shopping.widget.CountDownTextView;
import cn.ralravex.shopping.widget.CustomDialogFragment;
import cn.ralravex.shopping.widget.DetailPage;
import cn.ralravex.shopping.widget.PageableListView;
import cn.ralravex.shopping.widget.QuickBuyDialogFragment;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as listener for the header countdown, list paging, pull-to-refresh, share dialog buttons
 * and the buy confirm dialog.
 */
public class PKProductDetailActivity extends BaseFrameActivity implements CountDownTextView.CountDownListener,
		PageableListView.PageLoadListener<ActivePersonList.Person>, PullToRefreshBase.OnRefreshListener,
		CustomDialogFragment.CustomDialogClickListener, BuyConfirmDialog.BuyConfirmListener {
	private PageableListView<ActivePersonList.Person> pageableList;
	private View nextButton;
	private TextView buyButton;
	private View buyContainer;
	private View buyNextContainer;
	private View barContainer;
	private PullToRefreshListView refreshList;
	PersonAdapter adapter;
	private DetailPage headerPage;
	private ListView listView;
	/**
	 * An id of 0 means the intent carried no such extra; findViews closes the screen when both ids
	 * are 0.
	 */
	private int activeId;
	ActiveDetail detail;
	private int productId;
	private View recordsView;
	ActivePersonList personList;
	/**
	 * The one page request that may be in flight; onPageLoad does not start another while it runs.
	 */
	private ApiTask loadMoreTask;
	private ApiTask recordsTask;
	/**
	 * Number of the last participant page asked for; onPageLoad adds one before each request, so
	 * the first page-load call asks for page 2.
	 */
	int page = 1;
	/**
	 * Once false, onPageLoad asks for nothing more until resetRecords sets it back.
	 */
	boolean hasMorePages = true;
	boolean refreshing;
	BounsCount bonus;
	BuyCodeList buyCodes;
	private boolean fromPush;

	@Override
	protected void findViews() {
		super.findViews();
		setTitle("商品详情");

		addImageButton(R.id.share, R.drawable.ic_share).setOnClickListener(this);
		buyButton = (TextView) findViewById(R.id.tv_buy);
		nextButton = findViewById(R.id.tv_to_next);
		barContainer = findViewById(R.id.fl_bar_container);
		refreshList = (PullToRefreshListView) findViewById(R.id.lv_records);
		listView = refreshList.getRefreshableView();
		// Passing this routes a pull gesture to onRefresh.
		PullRefreshUtil.setupPullToRefresh(refreshList, this, null);

		buyContainer = findViewById(R.id.ll_buy_container);
		buyNextContainer = findViewById(R.id.ll_buy_next);
		buyButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		// The header holds the countdown and the records row; it scrolls as the list's first row.
		headerPage = (DetailPage) View.inflate(this, R.layout.simple_detail_page, null);
		headerPage.setCountDownListener(this);
		recordsView = headerPage.findViewById(R.id.ll_records);
		recordsView.setOnClickListener(this);
		listView.addHeaderView(headerPage);
		adapter = new PersonAdapter();
		pageableList = new PageableListView<ActivePersonList.Person>(listView);
		pageableList.setAdapter(adapter);
		pageableList.setPageListener(this);

		// loadFromIntent has already started a detail request when the id check below runs.
		loadFromIntent(getIntent());
		if (productId == 0 && activeId == 0) {
			finish();
		} else {
			// Only a screen opened from a push returns to MainActivity on up navigation; otherwise
			// getBackTarget gives null.
			fromPush = getIntent().getBooleanExtra("extra_from_push", false);
		}
	}

	@Override
	protected Class getBackTarget() {
		return fromPush ? MainActivity.class : null;
	}

	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		// Reloads without the loading dialog; loadDetail binds the task to refreshList.
		loadDetail(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share:
			ShareDialogs.showShareDialog(this);
			break;
		case R.id.tv_buy:
			if (detail != null && detail.data != null) {
				// The dialog gets the person_time count, the current personList and a
				// has-purchased flag; its result comes back through onBuyCount.
				QuickBuyDialogFragment.newInstance(detail.data.person_time, personList, detail.data.has_purchase == 1).show(getSupportFragmentManager(), "buy");
			}
			break;
		case R.id.tv_to_next:
			// Opens a fresh copy of this screen for last_active_id. With no detail, no extra is
			// set, both ids read as 0 and the new screen finishes itself.
			Intent intent = new Intent(this, PKProductDetailActivity.class);
			if (detail != null && detail.data != null) {
				intent.putExtra("extra_active_id", detail.data.last_active_id);
			}
			startActivity(intent);
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	@Override
	public void onCountDownFinished() {
		// A finished countdown reloads the detail quietly, as a pull refresh does.
		loadDetail(false);
	}

	@Override
	public void onButtonClick(final int buttonId) {
		switch (buttonId) {
		case R.id.qq:
			shareProduct(ShareChannel.QQ);
			break;
		case R.id.weixin:
			shareProduct(ShareChannel.WEIXIN);
			break;
		case R.id.weibo:
			shareProduct(ShareChannel.WEIBO);
			break;
		case R.id.friend_circle:
			shareProduct(ShareChannel.FRIEND_CIRCLE);
			break;
		default:
			break;
		}
	}

	private void shareProduct(final ShareChannel channel) {
		// Before any detail has arrived, a share tap does nothing.
		final Product data = detail != null ? detail.data : null;
		if (data != null) {
			ShareHandler sharedApi = ShareAPIFactory.getInstance(this).getShareApi(this, channel);
			ShareEntity shareEntity = new ShareEntity(ShareEntity.Type.WEBVIEW);
			// Null or empty share fields become empty strings; on WEIBO the entity is sent as an
			// image type.
			shareEntity.setTitle(TextUtils.isEmpty(data.share_name) ? "" : data.share_name)
					.setSummary(TextUtils.isEmpty(data.share_desc) ? "" : data.share_desc)
					.setUrl(TextUtils.isEmpty(data.share_url) ? "" : data.share_url)
					.setImageByNetUrl(TextUtils.isEmpty(data.share_icon) ? "" : data.share_icon)
					.setCustomElement(ShareChannel.WEIBO, ShareEntity.Type.IMAGE);
			// These channels need a local image: use the cached icon, else the launcher icon
			if (channel == ShareChannel.WEIBO || channel == ShareChannel.FRIEND_CIRCLE || channel == ShareChannel.WEIXIN) {
				// A null file is taken as an icon not yet in the cache.
				File file = FileCache.getInstance().getFile(data.share_icon);
				if (file != null) {
					shareEntity.setImageByLocalRes(file.getAbsolutePath());
				} else {
					shareEntity.setImageByLocalRes(R.drawable.ic_launcher);
				}
			}
			sharedApi.share(shareEntity);
		}
	}

	/**
	 * Holds one page of participants and backs both the list and PageableListView.
	 */
	class PersonAdapter extends BaseAdapter implements PageableListView.DataSource<ActivePersonList.Person> {
		private List<ActivePersonList.Person> persons = new ArrayList<ActivePersonList.Person>();

		private PersonAdapter() {
		}

		/**
		 * A non-null array replaces the whole list rather than appending; a null array keeps the
		 * old rows but still notifies the list.
		 */
		public void setPersons(ActivePersonList.Person[] objects) {
			if (objects != null) {
				persons.clear();
				for (int i = 0; i < objects.length; i++) {
					persons.add(objects[i]);
				}
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return persons.size();
		}

		@Override
		public Object getItem(int position) {
			return persons.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Rows have no stable id; the position stands in.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Rows are reused; the child views are looked up again on each bind.
				convertView = View.inflate(PKProductDetailActivity.this, R.layout.list_item_buy_records, null);
			}
			AsyncImageView iv_head = (AsyncImageView) convertView.findViewById(R.id.iv_head);
			TextView tv_nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
			TextView tv_jion_num = (TextView) convertView.findViewById(R.id.tv_jion_num);
			TextView tv_address = (TextView) convertView.findViewById(R.id.tv_ip);
			TextView tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			ActivePersonList.Person person = persons.get(position);
			if (person != null) {
				iv_head.setImageUrlAndLoad(person.avatar);
				tv_nickname.setText(person.nickname + "");
				// The count is drawn in red through Html markup inside the parentheses.
				tv_jion_num.setText(Html.fromHtml("(参与了<font color='#c6261a'> " + person.person_time + "</font>次)"));
				tv_address.setText(person.city_name + " IP: " + person.user_ip);
				tv_time.setText(person.pay_time + "");
			}
			return convertView;
		}

		@Override
		public List<ActivePersonList.Person> getData() {
			return persons;
		}

	}

	@Override
	public void onBuyCount(int count) {
		if (detail != null && detail.data != null) {
			// The order quantity is the chosen person-times; the order screen applies price_type.
			placeOrder(count);
		}
	}

	@Override
	public void onBuyPeriods(int count, final int period) {
	}

	/**
	 * Builds a one-item order. For a count of 5 it sets detail.data.count to 5, makes one
	 * ProductOrder with that active_id and number 5, and calls settlement with those orders and
	 * total 5.
	 */
	private void placeOrder(int totalCount) {
		List<Product> products = new ArrayList<Product>();
		// Writes the chosen count into the shared detail object, so it stays set after the order.
		detail.data.count = totalCount;
		products.add(detail.data);
		ProductOrder[] orders = new ProductOrder[products.size()];
		for (int i = 0; i < products.size(); i++) {
			ProductOrder order = new ProductOrder();
			Product product = products.get(i);
			order.active_id = product.active_id;
			order.number = product.count;
			orders[i] = order;
		}
		// OrderCallback also gets the products list, so it can see the product and its count.
		ShopCardSubmitTask task = new ShopCardSubmitTask(this, OneShopApi.settlement(orders, totalCount));
		task.setLoadListener(new OrderCallback(this, task, products));
		task.execute();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A reused instance reloads for the new ids; fromPush is not read again here.
		loadFromIntent(intent);
	}

	private void loadFromIntent(Intent intent) {
		if (intent != null) {
			productId = intent.getIntExtra("extra_product_id", 0);
			activeId = intent.getIntExtra("extra_active_id", 0);
			loadDetail(true);
		}
	}

	/**
	 * Each call builds a new task from the current activeId and productId; the flag only controls
	 * the progress dialog.
	 */
	private void loadDetail(boolean showLoadingDialog) {
		ActiveDetailTask task = new ActiveDetailTask(this, activeId, productId);
		task.setShowProgress(showLoadingDialog);
		task.setLoadListener(new PkDetailCallback(this, task));
		PullRefreshUtil.bindRefreshTask(task, refreshList, false);
		task.execute();
	}

	final void resetRecords() {
		// Sets an open-ended total and a page size of 10, and starts paging again from page 1.
		pageableList.setPageInfo(Integer.MAX_VALUE, 10);
		page = 1;
		hasMorePages = true;
	}

	/**
	 * Always passes the current data to the header, even when detail is null. The bar follows
	 * active_status: 1 shows buy. Any other status shows the next-round button when last_active_id
	 * differs from active_id (e.g. 40 and 41), and hides the bar when they match. With no detail,
	 * the bar's visibility is left as it was.
	 */
	protected void refreshDetailUi() {
		headerPage.setData(detail, bonus, buyCodes);
		if (detail != null && detail.data != null) {
			Product data = detail.data;
			int active_status = data.active_status;
			barContainer.setVisibility(View.VISIBLE);
			if (active_status == 1) {
				buyContainer.setVisibility(View.VISIBLE);
				buyNextContainer.setVisibility(View.GONE);
			} else {
				int active_id = data.active_id;
				if (data.last_active_id != active_id) {
					buyContainer.setVisibility(View.GONE);
					buyNextContainer.setVisibility(View.VISIBLE);
				} else {
					barContainer.setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.activity_pk_product_detail;
	}

	@Override
	public void onPageLoad(PageableListView<ActivePersonList.Person> pageableList, int page) {
		if (pageableList == null) {
			return;
		}
		// The guards run in order: cancel recordsTask, wait if a page is still loading, cancel the
		// finished task, then stop when no pages remain.
		AsyncTaskUtil.cancel(recordsTask);
		if (!AsyncTaskUtil.isDone(loadMoreTask)) {
			return;
		}
		AsyncTaskUtil.cancel(loadMoreTask);
		if (!hasMorePages) {
			return;
		}
		// This increments the page field, not the page parameter, so the count kept here decides
		// which page is requested.
		this.page = this.page + 1;
		refreshing = false;
		loadMoreTask = loadRecordsTask(pageableList, this.page);
		if (loadMoreTask != null) {
			// Shows the list's loading footer state before the request runs.
			pageableList.setLoadingState(1);
			pageableList.setAutoLoadEnabled(true);
			loadMoreTask.execute();
		}
	}

	private ApiTask loadRecordsTask(final PageableListView<ActivePersonList.Person> pageableList, int page) {
		// Reads detail.data.active_id, so this needs a loaded detail; pages hold 10 rows.
		ActivePersonListTask loadRecordsTask = new ActivePersonListTask(this, OneShopApi.activePersonLog(detail.data.active_id + "", page, 10));
		loadRecordsTask.setLoadListener(new PkPersonListCallback(this, loadRecordsTask, pageableList, page));
		return loadRecordsTask;
	}
}
