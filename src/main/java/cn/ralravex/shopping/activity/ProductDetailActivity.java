/*
 * Shows one product activity as a single scrolling list, with the detail page as a header view
 * above the paged participation records and a bottom bar for buying, adding to the cart or going
 * to the next period. handleIntent reads the ids, the new-person flag and the tip text from the
 * intent and starts the detail load. Pull-to-refresh and the end of the countdown reload the
 * detail. Buying either orders at once or opens a confirm dialog, whose callbacks lead to
 * buyProduct or submitOrder. Record pages load on scroll through onPageLoad, which keeps pageIndex
 * and hasMoreRecords, and resetRecords sets both back to the first page.
 */
package cn.ralravex.shopping.activity;

import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.briletia.common.callback.ApiTask;
import cn.briletia.common.filecache.FileCache;
import cn.briletia.common.util.DisplayUtil;
import cn.briletia.common.widget.AsyncImageView;
import cn.briletia.common.widget.CustomToast;
import cn.briletia.share.ShareAPIFactory;
import cn.briletia.share.ShareChannel;
import cn.briletia.share.ShareEntity;
import cn.briletia.share.ShareHandler;
import cn.ralravex.shopping.R;
import cn.ralravex.shopping.cart.ProductManager;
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
import cn.ralravex.shopping.util.DefaultUtil;
import cn.ralravex.shopping.util.PrefsUtil;
import cn.ralravex.shopping.util.PullRefreshUtil;
import cn.ralravex.shopping.util.ShareDialogs;
import cn.ralravex.shopping.widget.BuyConfirmDialog;
import cn.ralravex.shopping.widget.CountDownTextView;
import cn.ralravex.shopping.widget.CustomDialogFragment;
import cn.ralravex.shopping.widget.DetailPage;
import cn.ralravex.shopping.widget.PageableListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情页面
 */
public class ProductDetailActivity extends BaseFrameActivity
        implements CountDownTextView.CountDownListener, PageableListView.PageLoadListener<ActivePersonList.Person>,
        CustomDialogFragment.CustomDialogClickListener, BuyConfirmDialog.BuyConfirmListener,
        PullToRefreshBase.OnRefreshListener {
	private DetailPage detailPage; // 商品详情主要内容
	
	private View buyContainer; //购买容器
	private View buyNextContainer;// 去下一期
	private View bottomBarContainer;
	private View nextView; // 去下一期
	private View cartIcon;
	private View recordsEntry; // 夺宝记录入口
	private TextView tipsView;
	private TextView cartCountView;
	private ProductManager cartManager; // 购物车管理类

	private TextView buyButton; //立即夺宝
	private boolean fromPush; // 是否从推送
	private PageableListView<ActivePersonList.Person> recordsView;
	/**
	 * Shared with recordsView, which pages rows into it below the detail header.
	 */
	BuyRecordAdapter recordsAdapter;
	// 活动参与记录
	ActivePersonList personList;
	private String tipText; // 提示文字
	
	/**
	 * The only write shown is in onPageLoad, which clears it before each further records page is
	 * requested.
	 */
	boolean isRefreshing;
	
	// 商品详情任务
	private ApiTask detailTask;
	// 活动记录任务
	private ApiTask recordsTask;
	
	// 为真时点击购买直接下单，不弹出确认框
	boolean newPerson;
	boolean extraNewPerson; // intent中传入的原始值
	private int productId; // 商品ID
	private int activeId; // 商品活动ID
	
	private ListView listView;
	// 活动实体
	ActiveDetail activeDetail;
	// 红包次数
	BounsCount bounsCount;
	/**
	 * Passed with activeDetail and bounsCount to detailPage.setData in updateDetailView.
	 */
	BuyCodeList buyCodeList;

	// 分页查询活动参与纪录的页码
	int pageIndex = 1;
	// 是否还有更多
	boolean hasMoreRecords = true;
	private PullToRefreshListView refreshLayout;
	
	@Override
	protected void findViews() {
		super.findViews();
		setTitle("商品详情");
		
		// 初始化购物车按钮
		View container = View.inflate(this, R.layout.view_cart, null);
		View cartButton = addTitleButton(R.id.cart, container);
		cartButton.setOnClickListener(this);
		
		
		// 分享按钮
		View shareButton = addImageButton(R.id.share, R.drawable.ic_share);
		shareButton.setOnClickListener(this);
		tipsView = (TextView) findViewById(R.id.tv_tips);
		// The count badge sits inside the inflated cart title button, so it is looked up there and
		// not in the activity layout.
		cartCountView = (TextView) cartButton.findViewById(R.id.tv_cart_num);
		cartManager = ProductManager.getInstance(this);

		buyButton = (TextView) findViewById(R.id.tv_buy);
		nextView = findViewById(R.id.tv_to_next);
		cartIcon = findViewById(R.id.iv_cart);
		bottomBarContainer = findViewById(R.id.fl_bar_container);
		
		refreshLayout = (PullToRefreshListView) findViewById(R.id.lv_records);
		// The inner ListView of the pull-to-refresh widget, so the header and the adapter attach
		// to it and not to refreshLayout.
		listView = refreshLayout.getRefreshableView();
		PullRefreshUtil.setupPullToRefresh(refreshLayout, this, null);
		buyContainer  = findViewById(R.id.ll_buy_container);
		buyNextContainer  = findViewById(R.id.ll_buy_next);
		buyButton.setOnClickListener(this);
		nextView.setOnClickListener(this);
		cartIcon.setOnClickListener(this);
		
		detailPage = (DetailPage) View.inflate(this, R.layout.simple_detail_page, null);
		detailPage.setCountDownListener(this);
		recordsEntry = detailPage.findViewById(R.id.ll_records);
		recordsEntry.setOnClickListener(this);
		// As a header the detail page scrolls together with the records instead of staying fixed
		// above them.
		listView.addHeaderView(detailPage);
		
		// 设置记录数据
		recordsAdapter = new BuyRecordAdapter();
		recordsView = new PageableListView<ActivePersonList.Person>(listView);
		recordsView.setAdapter(recordsAdapter);
		recordsView.setPageListener(this);
		
		// Runs only after every view above exists, because it starts loadDetail, which binds
		// refreshLayout; refreshCartCount likewise needs cartManager and cartCountView.
		handleIntent(getIntent());
		refreshCartCount();
		
		// 如果活动ID与商品ID均为0，则直接退出
		if((productId == 0) && (activeId == 0)) {
			finish();
		} else {
			fromPush = getIntent().getBooleanExtra("extra_from_push", false);
			// Posting to the button's queue defers the runnable until after layout, when the
			// button has a screen position and a size.
			shareButton.post(new ShowShareTipsRunnable(this, shareButton));
		}
	}
	
	/**
	 * Places a 126dp-wide tip below the anchor with its right edge aligned to the anchor's, then
	 * records in preferences that the tip was shown; any exception is swallowed.
	 */
	void showShareTips(View anchor) {
		try {
			View contentView = View.inflate(this, R.layout.view_share_tips, null);
			PopupWindow shareTipsPopup = new PopupWindow(contentView, (int) (126 * DisplayUtil.getDensity(this)), ViewGroup.LayoutParams.WRAP_CONTENT, true);
			int[] pos = new int[2];
			anchor.getLocationOnScreen(pos);
			int x = pos[0];
			int y = pos[1];
			// Overrides the focusable flag passed to the constructor, so the popup does not take
			// focus from the activity.
			shareTipsPopup.setFocusable(false);
			// Example: an anchor at x=600 and 96px wide, with density 3, gives a popup 378px wide
			// at x = 600 - 378 + 96 = 318, so both right edges fall at 696, and the top sits at
			// the anchor's bottom.
			shareTipsPopup.showAtLocation(anchor, Gravity.NO_GRAVITY, x - shareTipsPopup.getWidth() + anchor.getWidth(), y + anchor.getHeight());
			// Reached only when showing did not throw, so a failed attempt leaves the preference
			// unchanged.
			PrefsUtil.putBoolean(this, "key_show_share_tips", false);
		} catch (Exception e) {
			
		}
	}
	
	@Override
	protected Class getBackTarget() {
		// When the screen was opened from a push, back leads to MainActivity; otherwise null is
		// returned.
		return fromPush ? MainActivity.class : null;
	}
	
	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		loadDetail(false);
	}
	
	private void refreshCartCount() {
		List<Product> products = cartManager.getProducts();
		if((products != null) && (!products.isEmpty())) {
			cartCountView.setVisibility(View.VISIBLE);
			int size = products.size();
			cartCountView.setText("" + size);
		} else {
			// INVISIBLE rather than GONE keeps the badge's space, so the title button does not
			// change size; with three products the badge shows "3".
			cartCountView.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.share:
			ShareDialogs.showShareDialog(this);
			break;
		case R.id.cart: // 购物车
			openCart();
			break;
		case R.id.tv_buy: // 立即夺宝
			if((activeDetail != null) && (activeDetail.data != null)) {
				// 如果是新夺宝，则直接购买
				if(newPerson) {
					buyProduct(activeDetail.data.person_time);
				} else {
					// The dialog receives the remaining person-times and two flags derived by
					// comparing has_purchase and is_regular with 1; its answer returns through
					// onBuyCount or onBuyPeriods.
					BuyConfirmDialog dialog = BuyConfirmDialog.newInstance(
							activeDetail.data.left_person_time,
							activeDetail.data.has_purchase == 1,
							activeDetail.data.is_regular == 1);
					dialog.show(getSupportFragmentManager(), "buy");
				}
			}
			break;
		case R.id.tv_to_next: //去下一期
			Intent nextIntent = new Intent(this, ProductDetailActivity.class);
			if(activeDetail != null && activeDetail.data != null) {
				// last_active_id is opened as the next period. Without this extra the new screen
				// has both ids at 0 and finishes itself in findViews.
				nextIntent.putExtra("extra_active_id", activeDetail.data.last_active_id);
			}
			startActivity(nextIntent);
			break;
		case R.id.iv_cart: // 加入购物车
			// A true result means the product was already in the list, as the toast texts show;
			// the badge is refreshed in both cases.
			if(cartManager.addProduct(activeDetail.data)) {
				CustomToast.showText(this, "该商品已经存在清单中").show();
			} else {
				CustomToast.showText(this, "添加成功").show();
			}
			refreshCartCount();
			break;
		default:
			super.onClick(view);
			break;
		}
	}

	/**
	 * Opens the shopping cart and closes this screen.
	 */
	private void openCart() {
		// Finishing right after starting the cart means back from the cart does not return to this
		// detail page.
		startActivity(new Intent(this, ShopCartActivity.class));
		finish();
	}

	@Override
	public void onCountDownFinished() {
		loadDetail(false);
	}
	
	@Override
	public void onButtonClick(int buttonId) {
		// Maps the share dialog's buttons to channels; any other id is ignored.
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
		}
	}
	
	private void shareProduct(ShareChannel channel) {
		Product product = activeDetail != null ? activeDetail.data : null;
		if(product != null) {
			ShareAPIFactory factory = ShareAPIFactory.getInstance(this);
			ShareHandler mShareAPI = factory.getShareApi(this, channel);
			ShareEntity entity = new ShareEntity(ShareEntity.Type.WEBVIEW);
			// Missing share fields become empty strings, so the entity never receives null for
			// them.
			entity.setTitle(TextUtils.isEmpty(product.share_name) ? "" : product.share_name)
					.setSummary(TextUtils.isEmpty(product.share_desc) ? "" : product.share_desc)
					.setUrl(TextUtils.isEmpty(product.share_url) ? "" : product.share_url)
					.setImageByNetUrl(TextUtils.isEmpty(product.share_icon) ? "" : product.share_icon)
					.setCustomElement(ShareChannel.WEIBO, ShareEntity.Type.IMAGE);
			// For these three channels the network image is replaced by a local one: the cached
			// download of share_icon if FileCache has it, otherwise the launcher icon.
			if(channel == ShareChannel.WEIBO 
					|| channel == ShareChannel.FRIEND_CIRCLE
					|| channel == ShareChannel.WEIXIN) {
				// 搜索文件，如果已经下载下来，则直接使用之
				File file = FileCache.getInstance().getFile(product.share_icon);
				if(file != null) {
					entity.setImageByLocalRes(file.getAbsolutePath());
				} else {
					entity.setImageByLocalRes(R.drawable.ic_launcher);
				}
			}
			// The share URL is also used as the token.
			entity.setToken(product.share_url);
			mShareAPI.share(entity);
		}
	}
	
	/**
	 * The dialog reports person-times; each costs price_type, which the order screen applies.
	 */
	@Override
	public void onBuyCount(int count) {
		if((activeDetail != null) && (activeDetail.data != null)) {
			buyProduct(count);
		}
	}

	@Override
	public void onBuyPeriods(int count, int period) {
		if((activeDetail != null) && (activeDetail.data != null)) {
			submitOrder(count, period);
		}
	}
	
	private void submitOrder(int count, int period) {
		// Regular settlement is keyed by product_id, while buyProduct keys each order by
		// active_id.
		ShopCardSubmitTask orderTask = new ShopCardSubmitTask(this, OneShopApi.settlementRegular(activeDetail.data.product_id, period, count));
		orderTask.setLoadListener(new ProductOrderCallback(this, orderTask, count, period));
		orderTask.execute();
	}
	
	/**
	 * Writes personTime into the shared activeDetail.data, so later reads of its count see this
	 * value. Example: personTime 5 builds a single ProductOrder with the product's active_id and
	 * number 5, and 5 is also passed to settlement.
	 */
	private void buyProduct(int personTime) {
		List<Product> selectedProducts = new ArrayList<Product>();
		activeDetail.data.count = personTime;
		selectedProducts.add(activeDetail.data);
		
		// 组装请求体
		ProductOrder[] orders = new ProductOrder[selectedProducts.size()];
		for(int i = 0; i < selectedProducts.size(); i++) {
			ProductOrder po = new ProductOrder();
			Product product = selectedProducts.get(i);
			po.active_id = product.active_id;
			po.number = product.count;
			orders[i] = po;
		}
		
		ShopCardSubmitTask orderTask = new ShopCardSubmitTask(this, OneShopApi.settlement(orders, personTime));
		orderTask.setLoadListener(new CouponOrderCallback(this, orderTask, selectedProducts));
		orderTask.execute();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleIntent(intent);
	}
	
	/**
	 * Every new intent overwrites all of these fields; missing extras become false, 0 or null, and
	 * newPerson goes back to the intent's value.
	 */
	private void handleIntent(Intent intent) {
		if(intent != null) {
			extraNewPerson = intent.getBooleanExtra("extra_new_person", false);
			newPerson = extraNewPerson;
			productId = intent.getIntExtra("extra_product_id", 0);
			activeId = intent.getIntExtra("extra_active_id", 0);
			tipText = intent.getStringExtra("extra_tip_text");
			loadDetail(true);
		}
	}
	
	/**
	 * Only the intent path passes true, which forces a fresh load; pull-to-refresh and
	 * onCountDownFinished reload with false.
	 */
	private void loadDetail(boolean forceRefresh) {
		// Both ids are passed; the task receives 0 for any id that was missing from the intent.
		ActiveDetailTask task = new ActiveDetailTask(this, activeId, productId);
		task.setForceRefresh(forceRefresh);
		task.setLoadListener(new ProductDetailLoadCallback(this, task));
		
		PullRefreshUtil.bindRefreshTask(task, refreshLayout, false);
		task.execute();
	}
	
	/**
	 * Page size 10 matches the size requested in createRecordsTask. The total is set to
	 * Integer.MAX_VALUE, and pageIndex and hasMoreRecords return to their starting values.
	 */
	final void resetRecords() {
		recordsView.setPageInfo(Integer.MAX_VALUE, 10);
		pageIndex = 1;
		hasMoreRecords = true;
	}
	
	/**
	 * 更新商品详情数据
	 */
	protected void updateDetailView() {
		// Called even when activeDetail or its data is null; the bottom bar is only changed when
		// data exists.
		detailPage.setData(activeDetail, bounsCount, buyCodeList);
		if((activeDetail != null) && (activeDetail.data != null)) {
			int activeStatus = activeDetail.data.active_status;
			Product product = activeDetail.data;
			bottomBarContainer.setVisibility(View.VISIBLE);
			// 判断活动状态
			if(activeStatus == 1) {
				buyContainer.setVisibility(View.VISIBLE);
				buyNextContainer.setVisibility(View.GONE);
				showTips();
			} else { // 当前活动不可参与
				// 如果还有下一期
				int activeId = product.active_id;
				int nextActiveId = product.last_active_id;
				if(nextActiveId != activeId) {
					buyContainer.setVisibility(View.GONE);
					buyNextContainer.setVisibility(View.VISIBLE);
				} else {
					bottomBarContainer.setVisibility(View.GONE);
				}
			}
			// The button text depends on has_purchase being 1.
			buyButton.setText(product.has_purchase == 1 ? "追加夺宝" : "立即夺宝");
		}
		
	}
	
	private void showTips() {
		// 显示提示
		boolean showTips = PrefsUtil.getBoolean(this, "key_show_tips", true);
		// The tip shows only while the preference is still true and a tip text was passed;
		// clearing the preference stops it from showing again.
		if(((DefaultUtil.isNotEmpty(tipText)) && showTips)) {
			tipsView.setVisibility(View.VISIBLE);
			tipsView.setText(tipText);
			PrefsUtil.putBoolean(this, "key_show_tips", false);
		} else {
			tipsView.setVisibility(View.GONE);
		}
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.activity_product_detail;
	}

	/**
	 * A new page is requested only once the previous records task is done; the page index is
	 * advanced only while more records remain.
	 */
	@Override
	public void onPageLoad(PageableListView<ActivePersonList.Person> pv, int nextPage) {
		if(pv != null) {
			// Any running detail load is cancelled first, so the two tasks do not run together.
			AsyncTaskUtil.cancel(detailTask);
			// A request is made only when the previous records task has finished, which keeps a
			// single page load in flight.
			if(AsyncTaskUtil.isDone(recordsTask)) {
				AsyncTaskUtil.cancel(recordsTask);
				if(hasMoreRecords) {
					pageIndex++;
					isRefreshing = false;
					recordsTask = createRecordsTask(pv, pageIndex);
					if(recordsTask != null) {
						// Puts the list into loading state 1 and re-enables auto loading before
						// the task starts.
						pv.setLoadingState(1);
						pv.setAutoLoadEnabled(true);
						recordsTask.execute();
					}
				}
			}
		}
	}
	
	/**
	 * Needs activeDetail.data to be loaded, since its active_id selects the records; the id is
	 * sent as a string with page size 10.
	 */
	private ApiTask createRecordsTask(PageableListView<ActivePersonList.Person> pv, final int pageAt) {
		ActivePersonListTask apTask = new ActivePersonListTask(this,
				OneShopApi.activePersonLog("" + activeDetail.data.active_id, pageAt, 10));
		apTask.setLoadListener(new ActivePersonLoadCallback(this, apTask, pv, pageAt));
		return apTask;
	}
	
	class BuyRecordAdapter extends BaseAdapter implements PageableListView.DataSource<ActivePersonList.Person> {
		private List<ActivePersonList.Person> persons = new ArrayList<ActivePersonList.Person>();
		
		private BuyRecordAdapter() {
		}
		
		/**
		 * A null array leaves the list as it is but still notifies. A non-null array replaces the
		 * whole list instead of appending to it.
		 */
		public void setPersons(ActivePersonList.Person[] persons) {
			if(persons != null) {
				this.persons.clear();
				for (int i = 0; i < persons.length; i++) {
					this.persons.add(persons[i]);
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row when one is given; its child views are still looked up on
			// every call.
			if(convertView == null) {
				convertView = View.inflate(ProductDetailActivity.this, R.layout.list_item_buy_records, null);
			}
			AsyncImageView headView = (AsyncImageView) convertView.findViewById(R.id.iv_head);
			TextView nicknameView = (TextView) convertView.findViewById(R.id.tv_nickname);
			TextView joinCountView = (TextView) convertView.findViewById(R.id.tv_jion_num);
			TextView ipView = (TextView) convertView.findViewById(R.id.tv_ip);
			TextView timeView = (TextView) convertView.findViewById(R.id.tv_time);
			ActivePersonList.Person person = persons.get(position);
			if(person != null) {
				headView.setImageUrlAndLoad(person.avatar);
				nicknameView.setText("" + person.nickname);
				// The person-time count is rendered in red through an HTML font tag.
				joinCountView.setText(Html.fromHtml("(参与了<font color='#c6261a'> " + person.person_time + "</font>次)"));
				ipView.setText(person.city_name + " IP: " + person.user_ip);
				timeView.setText("" + person.pay_time);
			}
			return convertView;
		}
		
		@Override
		public List<ActivePersonList.Person> getData() {
			return persons;
		}
	}
}
