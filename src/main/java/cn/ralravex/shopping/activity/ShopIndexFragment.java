/*
 * Runs the shop home screen: a pull-to-refresh product list whose header holds a looping banner
 * pager, a scrolling notice strip and three newest-lottery slots, and whose first adapter row is a
 * sort tab bar. Loading starts in initContent, which runs ConfigListTask, while tab taps,
 * pull-down and paging run ActiveListPageTask with the chosen order code. Each task gets a
 * callback object holding this fragment. refreshAll and bindActiveList draw from the shared
 * globalConfig, lotteryList and activeList fields, so those must be set before the redraw.
 * Separate dialogs cover a winner notice, a one-time bonus image and an app update that shows at
 * most once per 12 hours.
 */
package cn.ralravex.shopping.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.briletia.common.callback.ApiTask;
import cn.briletia.common.util.BrowserUtil;
import cn.briletia.common.util.StringUtils;
import cn.briletia.common.widget.AsyncImageView;
import cn.ralravex.shopping.R;
import cn.ralravex.shopping.activity.listener.ProductCallback;
import cn.ralravex.shopping.activity.listener.Refreshable;
import cn.ralravex.shopping.activity.listener.Reloadable;
import cn.ralravex.shopping.activity.person.LoginActivity;
import cn.ralravex.shopping.activity.person.ScoreActivity;
import cn.ralravex.shopping.api.OneShopApi;
import cn.ralravex.shopping.cart.AppDataManager;
import cn.ralravex.shopping.cart.ActiveListManager;
import cn.ralravex.shopping.cart.ProductManager;
import cn.ralravex.shopping.model.ActiveList;
import cn.ralravex.shopping.model.GlobalConfig;
import cn.ralravex.shopping.model.NewLotteryList;
import cn.ralravex.shopping.model.Product;
import cn.ralravex.shopping.model.WinnerInfo;
import cn.ralravex.shopping.task.ActiveListPageTask;
import cn.ralravex.shopping.task.ConfigListTask;
import cn.ralravex.shopping.task.LotteryInfoTask;
import cn.ralravex.shopping.task.WinnerInfoTask;
import cn.ralravex.shopping.util.AsyncTaskUtil;
import cn.ralravex.shopping.util.PrefsUtil;
import cn.ralravex.shopping.util.PullRefreshUtil;
import cn.ralravex.shopping.util.UserManager;
import cn.ralravex.shopping.widget.BonusDialog;
import cn.ralravex.shopping.widget.CirclePageIndicator;
import cn.ralravex.shopping.widget.CountDownTextView;
import cn.ralravex.shopping.widget.MoveView;
import cn.ralravex.shopping.widget.PageableListView;
import cn.ralravex.shopping.widget.ProgressBarWithText;
import cn.ralravex.shopping.widget.WinnerDialog;
import cn.ralravex.shopping.widget.loopviewpager.LoopPagerAdapter;
import cn.ralravex.shopping.widget.loopviewpager.LoopViewPager;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The host activity must implement ProductCallback, which onAttach enforces. Clicks from the title
 * bar, cart badge and both sort tab bars all arrive at the single onClick below.
 */
public class ShopIndexFragment extends BaseFragment implements AdapterView.OnItemClickListener, Refreshable,
		Reloadable,
		PageableListView.PageLoadListener<Product>, PullToRefreshBase.OnRefreshListener {

	/**
	 * Index of the selected sort tab (0 to 3), matching the child order used by bindSortTabs. It
	 * is not the order code sent to the server.
	 */
	private int sortType = 0;// 排序方式，0：人气最高；1：最新；2：进度；3：参与人数
	/**
	 * Order code passed to the list APIs. It equals sortType for tabs 0 to 2, but the
	 * participant-count tab maps to 3 when ascending and 4 when descending.
	 */
	private int currentSortType = 0;
	private PullToRefreshListView refreshListView;
	private ListView listView;
	private View headerView;
	private ProductAdapter productAdapter;
	private PageableListView<Product> pageableListView;

	private TextView messageCountView;
	private MoveView cartMoveView;
	/**
	 * Shared singleton caches fetched in initContent; cartManager is read to decide the cart badge
	 * and count.
	 */
	ActiveListManager cacheManager;
	ProductManager cartManager;

	View topTabView;
	/**
	 * Second copy of the sort tab bar, used as row 0 of the product list; topTabView is a separate
	 * copy in the fragment layout.
	 */
	View listTopTabView;
	private ViewFlipper noticeFlipper;
	TextView cartCountView;
	private View cartView;

	LoopViewPager bannerPager;
	CirclePageIndicator bannerIndicator;
	Handler handler = new Handler();
	/**
	 * Holds the three header slots that bindNewest fills, so at most three lottery items are ever
	 * shown.
	 */
	private View[] newestViews = new View[3];

	GlobalConfig globalConfig;
	NewLotteryList lotteryList;
	ActiveList activeList;
	AppDataManager configCache;

	ProductCallback productCallback;

	/**
	 * Cancelled at the start of every onPageLoad.
	 */
	private ApiTask pendingLoadTask;

	/**
	 * The running load-more request; onPageLoad starts no new one until AsyncTaskUtil reports this
	 * one done.
	 */
	private ApiTask loadMoreTask;

	/**
	 * Direction of the participant-count sort. It is mirrored in the sort arrow's enabled state,
	 * which selectSortTab flips and bindSortTabs restores.
	 */
	private boolean sortAscending = false;

	BannerPagerAdapter bannerAdapter;

	/**
	 * Banner auto-scroll step. It is only ever posted through handler, so removing it in
	 * onDestroyView stops it after the view is gone.
	 */
	Runnable bannerRunnable = new AutoScrollRunnable(this);

	ActiveListPageTask productTask;

	/**
	 * Last page number requested. It starts at 1 because the first page comes from the initial
	 * load, so the first load-more asks for page 2.
	 */
	int pageIndex = 1;

	boolean hasMore = true;

	boolean refreshing;

	/**
	 * Screen position of the cart badge, used as the end point of the fly-to-cart animation; read
	 * by showCartAnimation once LocationCaptureTask has run after layout.
	 */
	public int cartX;
	public int cartY;

	@Override
	protected void initContent() {
		// Order matters here: views and adapters are wired first, globalConfig is read from the
		// cache before setupBanners and startNoticeFlipping use it, and only then do the network
		// loads start.
		super.initContent();
		setTitle("夺宝大师");

		cacheManager = ActiveListManager.getInstance(activityContext);
		configCache = AppDataManager.getInstance(activityContext);
		cartManager = ProductManager.getInstance(activityContext);

		View messageCustomView = View.inflate(activityContext, R.layout.view_message, null);
		View messageView = addTitleView(R.id.message, messageCustomView);
		messageView.setOnClickListener(this);

		cartView = findViewInBase(R.id.fl_cart);
		cartView.setOnClickListener(this);

		ImageView leftView = addTitleLeftButton(R.id.score, R.drawable.ic_score_white);
		leftView.setOnClickListener(this);

		cartMoveView = (MoveView) findViewInBase(R.id.mv_anim);
		cartCountView = (TextView) findViewInBase(R.id.tv_cart_num);
		messageCountView = (TextView) messageView.findViewById(R.id.tv_message_num);
		topTabView = findViewInBase(R.id.ll_top_tab);
		listTopTabView = View.inflate(activityContext, R.layout.list_item_top_tab, null);

		refreshListView = (PullToRefreshListView) findViewInBase(R.id.lv_container);
		PullRefreshUtil.setupPullToRefresh(refreshListView, this, null);
		listView = refreshListView.getRefreshableView();

		headerView = View
				.inflate(getActivity(), R.layout.list_item_shop_index_header, null);

		noticeFlipper = (ViewFlipper) headerView.findViewById(R.id.tv_notice);
		bannerPager = (LoopViewPager) headerView.findViewById(R.id.pager);
		bannerIndicator = (CirclePageIndicator) headerView.findViewById(R.id.indicator);

		newestViews[0] = headerView.findViewById(R.id.ll_newest_1);
		newestViews[1] = headerView.findViewById(R.id.ll_newest_2);
		newestViews[2] = headerView.findViewById(R.id.ll_newest_3);

		listView.addHeaderView(headerView);
		productAdapter = new ProductAdapter();
		pageableListView = new PageableListView<Product>(listView);
		pageableListView.setAdapter(productAdapter);
		pageableListView.setPageListener(this);
		pageableListView.setItemClickListener(this);

		bannerAdapter = new BannerPagerAdapter();

		bannerPager = (LoopViewPager) headerView.findViewById(R.id.pager);
		bannerPager.setScrollDuration(600);
		bannerPager.setOnPageChangeListener(new ShopIndexBannerPageChangeListener(this));

		pageableListView.setScrollListener(new ShopIndexScrollListener(this));

		// Posted rather than run directly so the badge has been laid out and its on-screen
		// position is real when it is captured.
		cartCountView.post(new LocationCaptureTask(this));

		bindSortTabs(topTabView);
		globalConfig = configCache.getGlobalConfig();
		setupBanners();

		startNoticeFlipping();
		// Passing true makes the first load skip cached data; later reloads and pull-downs pass
		// false.
		loadActiveList(true);
		checkWinnerNotice();
	}

	/**
	 * Hides the cart entry entirely (INVISIBLE keeps its space) when the cart is null or empty,
	 * otherwise shows the item count, e.g. three products show "3".
	 */
	private void refreshCartCount() {
		List<Product> carts = cartManager.getProducts();
		if (carts == null || carts.isEmpty()) {
			cartView.setVisibility(View.INVISIBLE);
		} else {
			cartView.setVisibility(View.VISIBLE);
			int cartCount = carts.size();
			cartCountView.setText("" + cartCount);
		}
	}

	@Override
	public void refresh() {
		if (messageCountView != null) {
			int messageCount = PrefsUtil.getInt(activityContext, "key_message_count");
			if (messageCount <= 0) {
				messageCountView.setVisibility(View.GONE);
			} else {
				messageCountView.setVisibility(View.VISIBLE);
				messageCountView.setText("" + messageCount);
			}
		}
	}

	@Override
	public void reload() {
		loadActiveList(false);
		refresh();
	}

	/**
	 * Refreshes the count first, then flies a copy of the given view from its current screen
	 * position to cartX/cartY. A null view updates the count without animating.
	 */
	public void showCartAnimation(View view) {
		refreshCartCount();

		if (view != null) {
			cartMoveView.setView(view);
			// 获得位置
			final int[] location = new int[2];
			view.getLocationOnScreen(location);
			int launcX = location[0];
			int launcY = location[1];
			cartMoveView.setStartPosition(launcX, launcY);
			cartMoveView.setEndPosition(cartX, cartY);
			cartMoveView.playAnimation();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshCartCount();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops the banner timer so it does not keep scrolling a pager whose view has been
		// destroyed.
		handler.removeCallbacks(bannerRunnable);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Asks the ListView rather than the adapter so the header offset is applied. The header
		// and the tab row (adapter item null) fail the instanceof check and are ignored.
		Object item = listView.getItemAtPosition(position);
		if (item instanceof Product) {
			Product product = (Product) item;
			Intent intent = new Intent(activityContext, ProductDetailActivity.class);
			intent.putExtra("extra_active_id", product.active_id);
			startActivity(intent);
		}
	}

	/**
	 * Syncs a tab bar with the current state: the four tabs are matched to sortType by index, the
	 * arrow is dark only for the count tab, and its enabled flag carries sortAscending. It must
	 * run on any newly shown copy of the bar, which is why getView calls it for row 0.
	 */
	void bindSortTabs(View view) {
		TextView popularity = (TextView) view.findViewById(R.id.tv_popularity);
		TextView mostNew = (TextView) view.findViewById(R.id.tv_most_new);
		TextView progress = (TextView) view.findViewById(R.id.tv_progress);
		TextView sortCountView = (TextView) view.findViewById(R.id.tv_count);
		ImageView sortView = (ImageView) view.findViewById(R.id.iv_sort);

		popularity.setOnClickListener(this);
		mostNew.setOnClickListener(this);
		progress.setOnClickListener(this);
		sortCountView.setOnClickListener(this);

		View[] views = new View[] { popularity, mostNew, progress, sortCountView };
		for (int i = 0; i < views.length; i++) {
			views[i].setSelected(sortType == i);
		}

		if (sortType == 3) {
			sortView.setImageResource(R.drawable.ic_double_arrow);
		} else {
			sortView.setImageResource(R.drawable.ic_double_arrow_gray);
		}
		sortView.setEnabled(sortAscending);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		// Each sort tab sets sortType and reloads the list. Only the count tab passes true, which
		// toggles its sort direction on every tap.
		case R.id.tv_popularity:
			sortType = 0;
			selectSortTab(view, false);
			break;
		case R.id.tv_most_new:
			sortType = 1;
			selectSortTab(view, false);
			break;
		case R.id.tv_progress:
			sortType = 2;
			selectSortTab(view, false);
			break;
		case R.id.tv_count:
			sortType = 3;
			selectSortTab(view, true);
			break;
		case R.id.fl_cart:
			openCart();
			break;
		case R.id.message:
			openMessage();
			break;
		case R.id.score:
			openScore();
			break;
		default:
			super.onClick(view);
			break;
		}
	}

	private void openScore() {
		startActivity(new Intent(getActivity(), ScoreActivity.class));
	}

	private void openCart() {
		startActivity(new Intent(getActivity(), ShopCartActivity.class));
	}

	private void openMessage() {
		// When not logged in, login is opened with request code 100, and onActivityResult finishes
		// opening messages after a successful login.
		boolean isLoggedIn = UserManager.getInstance(activityContext).isLoggedIn(activityContext);
		if (isLoggedIn) {
			startActivity(new Intent(getActivity(), MessageActivity.class));
			messageCountView.setVisibility(View.GONE);
			// Storing 0 keeps the badge hidden on later refresh calls as well.
			PrefsUtil.putInt(activityContext, "key_message_count", 0);
		} else {
			startActivityForResult(new Intent(getActivity(), LoginActivity.class), 100);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			// Code 100 is the login request sent by openMessage; on RESULT_OK it repeats the
			// logged-in branch.
			if (requestCode == 100) {
				startActivity(new Intent(getActivity(), MessageActivity.class));
				messageCountView.setVisibility(View.GONE);
				PrefsUtil.putInt(activityContext, "key_message_count", 0);
			}
		}
	}

	/**
	 * Clears the selected state of every sibling in the tapped tab's own bar, so only that bar is
	 * updated here; the other copy catches up when bindSortTabs next runs on it.
	 */
	private void selectSortTab(View view, boolean isSortCount) {
		if (view != null) {
			ViewParent parent = view.getParent();
			if (parent instanceof ViewGroup) {
				ViewGroup parentView = (ViewGroup) parent;
				int count = parentView.getChildCount();
				for (int i = 0; i < count; i++) {
					View child = parentView.getChildAt(i);
					child.setSelected(false);
				}
				currentSortType = sortType;
				view.setSelected(true);
				ImageView imageView = (ImageView) parentView.findViewById(R.id.iv_sort);
				if (isSortCount) {
					imageView.setImageResource(R.drawable.ic_double_arrow);
					// The arrow's enabled flag is the stored direction, so tapping flips it.
					// Example: enabled false becomes sortAscending true, giving order code 3; the
					// next tap gives false and code 4.
					sortAscending = !imageView.isEnabled();
					imageView.setEnabled(sortAscending);
					if (sortAscending) {
						currentSortType = 3;
					} else {
						currentSortType = 4;
					}
				} else {
					imageView.setImageResource(R.drawable.ic_double_arrow_gray);
				}

				// Always reloads page 1 with the new order, even when the same tab is tapped
				// again.
				loadProducts(currentSortType);
			}
		}
	}

	private void loadProducts(int type) {
		// Cancels any earlier sort request so a slow old response cannot overwrite the list for
		// the new order.
		AsyncTaskUtil.cancel(productTask);

		productTask = new ActiveListPageTask(
				activityContext,
				OneShopApi.activeListByOrder(type, 1, 10));
		productTask.setLoadListener(new ActiveListReloadCallback(this));
		productTask.execute();
	}

	private void loadActiveList(boolean ignoreCache) {
		// The task needs an attached activity, so nothing is loaded after the fragment is
		// detached.
		if (getActivity() == null)
			return;
		final ConfigListTask listTask = new ConfigListTask(
				activityContext,
				currentSortType);
		listTask.setForceRefresh(ignoreCache);
		listTask.setLoadListener(new ShopDataLoadCallback(this,
				listTask));
		// Ties the task to the pull-to-refresh view, so a pull-down started by onRefresh is shown
		// as in progress while this task runs.
		PullRefreshUtil.bindRefreshTask(listTask, refreshListView, false);
		listTask.execute();
	}

	final void resetPaging() {
		// Integer.MAX_VALUE leaves the total page count open, so the end of the list is decided by
		// hasMore instead; the 10 matches the page size in every list request.
		pageableListView.setPageInfo(Integer.MAX_VALUE, 10);
		pageIndex = 1;
		hasMore = true;
	}

	private void checkWinnerNotice() {
		// Winner information is only requested for a logged-in user.
		if (getActivity() != null && UserManager.getInstance(getActivity()).isLoggedIn(getActivity())) {
			WinnerInfoTask winnerTask = new WinnerInfoTask(getActivity(), OneShopApi.winnerInfo());
			winnerTask.setLoadListener(new WinnerInfoLoadCallback(this, winnerTask));
			winnerTask.execute();
		}
	}

	protected void showWinnerDialog(WinnerInfo info) {
		// Showing a dialog on a finishing or detached activity is not allowed, so that case is
		// skipped.
		if (getActivity() != null && !getActivity().isFinishing()) {
			WinnerDialog dialog = new WinnerDialog(getActivity());
			dialog.setWinnerInfo("中奖奖品: " + info.data.product_name + " (第" + info.data.product_period
					+ "期) " + info.data.product_desc,
					info.data.product_icon);
			dialog.show();
		}
	}

	/**
	 * Redraws the whole header and list from the current globalConfig, lotteryList and activeList,
	 * then may show the update and bonus dialogs; those fields must be filled before it is called.
	 */
	protected void refreshAll() {
		startNoticeFlipping();

		bindNewest();
		setupBanners();
		bindActiveList();

		checkUpdate();

		showBonusDialog();

	}

	private void showBonusDialog() {
		if (getActivity() == null || getActivity().isFinishing())
			return;
		if (globalConfig != null && globalConfig.data != null) {
			// The flag defaults to true and is set to false right after showing, so the bonus
			// dialog appears once per stored preferences.
			boolean shouldShow = PrefsUtil.getBoolean(getActivity(), "key_show_bonus_dialog", true);
			if (shouldShow) {
				BonusDialog dialog = new BonusDialog(getActivity());
				dialog.setImageUrl(globalConfig.data.new_coupon_img);
				dialog.show();
				PrefsUtil.putBoolean(getActivity(), "key_show_bonus_dialog", false);
			}
		}
	}

	private void checkUpdate() {
		if (globalConfig != null && globalConfig.data != null
				&& globalConfig.data.version != null) {
			GlobalConfig.VersionModel version = globalConfig.data.version;
			// Only the value 1 triggers the prompt; any other need_update value is ignored.
			if (version.need_update == 1) {
				showUpdateDialog(version.download_url, version.release_note);
			}
		}
	}

	/**
	 * 显示升级弹框
	 * 
	 * @param marketUrl
	 *            下载地址
	 * 
	 * @param message
	 *            升级说明
	 * 
	 */
	private void showUpdateDialog(String marketUrl, String message) {
		// No download link means there is nothing to open, so no dialog is shown.
		if (getActivity() == null || StringUtils.isEmpty(marketUrl)) {
			return;
		}
		long lastShowNewVersionDialogTime = PrefsUtil.getLong(activityContext,
				"key_show_new_version_dialog");
		long now_time = System.currentTimeMillis();
		// Limits the prompt to once per 12 hours: 12 × 3600 × 1000 = 43,200,000 ms since the
		// stored time.
		if (now_time - lastShowNewVersionDialogTime < 12 * 3600 * 1000) {
			return;
		}
		// The time is stored before the dialog is shown, so the 12-hour wait applies even if the
		// activity is finishing and nothing appears.
		PrefsUtil.putLong(activityContext, "key_show_new_version_dialog", now_time);
		if (StringUtils.isEmpty(message)) {
			message = "点击下载升级到最新版本";
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
				.setTitle("有新的升级").setMessage(message)
				.setPositiveButton("确定", new OpenUrlClickListener(this, marketUrl))
				.setNegativeButton("取消", null);

		if (!getActivity().isFinishing()) {
			builder.show();
		}

	}

	/**
	 * Rebuilds the flipper's children from news_list on each call, so repeated refreshes replace
	 * the old notices instead of adding to them. Each notice is one ellipsized line, and the
	 * flipper changes notice every 1,500 ms.
	 */
	private void startNoticeFlipping() {
		if (globalConfig != null && globalConfig.data != null
				&& globalConfig.data.news_list != null) {
			GlobalConfig.New[] news = globalConfig.data.news_list;
			noticeFlipper.removeAllViews();
			for (int i = 0; i < news.length; i++) {
				TextView textView = new TextView(activityContext);
				textView.setSingleLine(true);
				textView.setEllipsize(TextUtils.TruncateAt.END);
				// Concatenating with "" keeps a null news text from reaching setText as null; it
				// shows as "null" instead.
				textView.setText("" + news[i].news);
				noticeFlipper.addView(textView);
			}
			noticeFlipper.setFlipInterval(1500);
			noticeFlipper.setInAnimation(AnimationUtils
					.loadAnimation(activityContext, R.anim.push_up_in));
			noticeFlipper.setOutAnimation(AnimationUtils.loadAnimation(
					activityContext, R.anim.push_up_out));
			noticeFlipper.startFlipping();
		}
	}

	final void bindActiveList() {
		// Keeps the current list when the response or any of its nested parts is missing.
		if (activeList == null || activeList.data == null || activeList.data.list == null)
			return;
		productAdapter.setProducts(activeList.data.list);
	}

	/**
	 * Rebinds the banner data and restarts the auto-scroll timer. Removing the pending runnable
	 * before posting keeps repeated calls from stacking timers; the first step comes after 5,000
	 * ms.
	 */
	private void setupBanners() {
		if (globalConfig != null) {
			bannerAdapter.setBanners(globalConfig);
			bannerPager.setAdapter(bannerAdapter);
			bannerPager.setScrollingEnable(true);
			bannerPager.setCurrentItem(0);
			// With zero or one banner, swiping is turned off; a missing banner_list leaves swiping
			// on.
			if (globalConfig != null && globalConfig.data != null && globalConfig.data.banner_list != null
					&& globalConfig.data.banner_list.length <= 1) {
				bannerPager.setScrollingEnable(false);
			}
			handler.removeCallbacks(bannerRunnable);
			handler.postDelayed(bannerRunnable, 5000);
		}
	}

	private void bindNewest() {
		if (lotteryList != null && lotteryList.data != null && lotteryList.data.list != null) {
			// Binds as many slots as both the lottery list and the three header views allow.
			// Example: a list of 5 binds slots 0 to 2, and a list of 2 leaves slot 3 untouched.
			for (int i = 0; i < lotteryList.data.list.length && i < newestViews.length; i++) {
				Product product = lotteryList.data.list[i];
				View view = newestViews[i];
				bindNewestItem(product, view);
			}
		}
	}

	private void bindNewestItem(final Product product, final View view) {
		if (product != null && view != null) {
			AsyncImageView newestImageView = (AsyncImageView) view.findViewById(R.id.iv_newest);
			final CountDownTextView countDownTextView = (CountDownTextView) view
					.findViewById(R.id.tv_count_down);
			View resultView = view.findViewById(R.id.iv_result);

			newestImageView.setImageUrlAndLoad(product.product_icon);
			// Status 3 shows the result mark. Status 1 or 2 starts a countdown from the server's
			// now_time to lottery_time, so the device clock does not affect it; any other status
			// shows the winner's nickname on a plain background.
			resultView.setVisibility(product.active_status == 3 ? View.VISIBLE : View.GONE);
			if (1 == product.active_status
					|| 2 == product.active_status) {
				countDownTextView.startCountDownBetween(lotteryList.data.now_time, product.lottery_time);
				countDownTextView.setBackgroundResource(R.drawable.shape_big_round_rantangle_red);
			} else {
				countDownTextView.setBackgroundDrawable(null);
				countDownTextView.setText("" + product.nickname);
			}
			// Set for every status, so a reused slot always gets a listener for its current
			// product.
			countDownTextView.setCountDownListener(new CountDownFinishCallback(this,
					countDownTextView, product));
			view.setOnClickListener(new ProductDetailClickListener(this, product));

		}
	}

	/**
	 * Shows placeholder text while the lottery result is fetched; LotteryInfoCallback receives the
	 * same view to update when the result arrives.
	 */
	protected void loadLotteryInfo(CountDownTextView countDownTextView, int lotteryId) {
		countDownTextView.setText("正在计算");
		LotteryInfoTask task = new LotteryInfoTask(activityContext, OneShopApi.newLotteryInfo(lotteryId));
		task.setLoadListener(new LotteryInfoCallback(this, task, countDownTextView));
		task.execute();
	}

	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		loadActiveList(false);
	}

	private void bindBannerClick(View view, GlobalConfig.BannerModel bannerModel) {
		if (view != null && bannerModel != null) {
			view.setOnClickListener(new ShopIndexBannerClickListener(this, bannerModel));
		}
	}

	/**
	 * Banner types: 1 opens the URL in the external browser, 0 opens it in WebViewActivity, and 3
	 * fires an ACTION_VIEW intent only for URLs starting with "app". Other types do nothing, and
	 * any exception, such as a null URL or no matching activity, is caught and printed.
	 */
	protected void handleBanner(GlobalConfig.BannerModel model) {
		if (model != null) {
			try {
				String url = model.url;
				switch (model.type) {
				case 1:
					BrowserUtil.open(getActivity(), url);
					break;
				case 0:
					Intent intent = new Intent();
					intent.putExtra("extra_url", url);
					intent.setClass(getActivity(), WebViewActivity.class);
					startActivity(intent);
					break;
				case 3:
					if (url.startsWith("app")) {
						intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						intent.addCategory(Intent.CATEGORY_DEFAULT);
						intent.addCategory(Intent.CATEGORY_BROWSABLE);
						intent.setData(Uri.parse(url));
						startActivity(intent);
					}
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Supplies banner pages to LoopViewPager, which also asks for copies of the first and last
	 * pages through BoundaryItemLife.
	 */
	class BannerPagerAdapter extends PagerAdapter implements LoopPagerAdapter.BoundaryItemLife {

		protected List<GlobalConfig.BannerModel> banners = new ArrayList<GlobalConfig.BannerModel>();

		private View[] placeholderViews = new View[2];

		/**
		 * One view per banner position, inflated on first use and reused after that.
		 */
		private SparseArray<View> viewCache = new SparseArray<View>();

		private BannerPagerAdapter() {
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getCount() {
			int count = banners.size();
			// Reports at least one page even when there are no banners, so the pager never has a
			// count of zero.
			return count > 0 ? count : 1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Positions outside the range fall back to 0.
			if (position < 0 || position > getCount()) {
				position = 0;
			}
			View view = viewCache.get(position);
			// Only real banners get a view added; with no banners the cache is empty and the
			// returned view is null.
			if (position < banners.size()) {
				if (view == null) {
					view = View.inflate(activityContext, R.layout.simple_banner_asyncimage_view, null);
					viewCache.put(position, view);
					view = viewCache.get(position);
				}
				AsyncImageView image = (AsyncImageView) view.findViewById(R.id.image);
				GlobalConfig.BannerModel banner = banners.get(position);
				if (banner != null) {
					image.setImageUrlAndLoad(banner.img);
				}
				ShopIndexFragment.this.bindBannerClick(view, banner);
				container.addView(view);
			}
			return view;
		}

		/**
		 * A missing banner list keeps the current banners. Otherwise the list is replaced and the
		 * indicator gets the new page count before the pager is told to redraw.
		 */
		public void setBanners(GlobalConfig response) {
			if (response != null && response.data != null && response.data.banner_list != null) {
				banners.clear();
				for (int i = 0; i < response.data.banner_list.length; i++) {
					banners.add(response.data.banner_list[i]);
				}
				bannerIndicator.setPageCount(banners.size());
				notifyDataSetChanged();
			}
		}

		@Override
		public Object instantiateFirstOrLastItem(ViewGroup container, int position, boolean isFirst) {
			// The loop wrapper asks for at most two edge copies; slot 0 holds the first and slot 1
			// the last, and each slot is inflated once and then reused.
			int index = 1;
			if (isFirst) {
				index = 0;
			}

			View cachedView = placeholderViews[index];
			GlobalConfig.BannerModel banner = null;
			if (position < banners.size()) {
				banner = banners.get(position);
			}

			if (cachedView == null) {
				placeholderViews[index] = View.inflate(activityContext, R.layout.simple_banner_asyncimage_view, null);
				cachedView = placeholderViews[index];
			}

			AsyncImageView image = (AsyncImageView) cachedView.findViewById(R.id.image);
			if (banner != null) {
				image.setImageUrlAndLoad(banner.img);
			}

			bindBannerClick(cachedView, banner);
			container.addView(cachedView);

			return cachedView;
		}

		@Override
		public void destroyFirstOrLastItem(ViewGroup container, int position, boolean isFirst, Object object) {
			// Boundary copies are removed exactly like normal pages.
			destroyItem(container, position, object);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			if (object instanceof View) {
				container.removeView((View) object);
			}
		}

	}

	/**
	 * Row 0 is always the sort tab bar and rows 1 onward are products, so product positions are
	 * shifted by one everywhere below.
	 */
	class ProductAdapter extends BaseAdapter implements PageableListView.DataSource<Product> {

		final ShopIndexFragment fragment = ShopIndexFragment.this;
		private List<Product> products = new ArrayList<Product>();
		private int tabViewType = 0;
		private int productViewType = 1;

		private ProductAdapter() {
		}

		/**
		 * Copies the array into the list, replacing the old contents; a null array leaves the list
		 * empty, but the tab row still shows.
		 */
		public void setProducts(Product[] productArray) {
			products.clear();
			if (productArray != null) {
				for (int i = 0; i < productArray.length; i++) {
					products.add(productArray[i]);
				}
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// The extra row is the tab bar, so an empty product list still has one row.
			return products.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			return position > 0 ? products.get(position - 1) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			// Two view types keep the ListView from recycling the tab bar into a product row or
			// the other way round.
			return position == 0 ? tabViewType : productViewType;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int type = getItemViewType(position);
			if (type == tabViewType) {
				// Always returns the same listTopTabView instance instead of recycling, and
				// re-syncs it with the current sort state.
				convertView = listTopTabView;
				bindSortTabs(convertView);
			} else {
				if (convertView == null) {
					convertView = View.inflate(activityContext, R.layout.list_item_active, null);
				}
				AsyncImageView iconView = (AsyncImageView) convertView.findViewById(R.id.iv_icon);
				TextView desView = (TextView) convertView.findViewById(R.id.tv_des);
				ProgressBarWithText progressView = (ProgressBarWithText) convertView
						.findViewById(R.id.progress);
				TextView countView = (TextView) convertView.findViewById(R.id.tv_count);
				TextView priceView = (TextView) convertView.findViewById(R.id.tv_money);
				TextView addToCartView = (TextView) convertView.findViewById(R.id.tv_add_detail);
				TextView buyView = (TextView) convertView.findViewById(R.id.tv_buy);

				Product product = products.get(position - 1);
				if (product != null) {
					buyView.setText(product.has_purchase == 1 ? "追加夺宝" : "立即夺宝");

					iconView.setImageUrlAndLoad(product.product_icon);
					desView.setText("" + product.product_name);
					if (product.person_time > 0) {
						// Shows the sold share as a whole percent: 200 total with 50 left gives
						// (200 − 50) × 100 / 200 = 75. It is skipped when person_time is 0 or
						// below, which also avoids dividing by zero.
						progressView.setProgress((product.person_time - product.left_person_time)
								* 100 / product.person_time);
					}
					countView.setText("总需" + product.person_time + "人次，剩下"
							+ product.left_person_time + "人次");

					// The span runs from index 1 to length − 3, enlarging only the integer part to
					// 20 dp. Example: price_type 10 gives "¥10.00", length 6, span [1, 3) covering
					// "10".
					String moneyString = "¥" + product.price_type + ".00";
					SpannableString ss = new SpannableString(moneyString);
					ss.setSpan(new AbsoluteSizeSpan(20, true), 1,
							moneyString.length() - 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					priceView.setText(ss);

					// The icon view is passed along so the add-to-cart action has a view to
					// animate.
					addToCartView
							.setOnClickListener(new AddToListClickListener(this, product, iconView));
					buyView.setOnClickListener(new BuyClickListener(this, product));
				}
			}
			return convertView;
		}

		@Override
		public List<Product> getData() {
			return products;
		}

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			productCallback = (ProductCallback) activity;
		} catch (ClassCastException e) {
			// Rethrown with a clear message so a host activity lacking ProductCallback fails right
			// away at attach time.
			throw new ClassCastException(activity.toString() + " must implement ProductCallback");
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_shop_index;
	}

	@Override
	public void onPageLoad(PageableListView<Product> view, int nextPage) {
		if (view == null) {
			return;
		}
		// A load-more request is ignored while the previous one is still running, and no page is
		// requested once hasMore is false. pageIndex rises only when a task is really about to
		// start.
		AsyncTaskUtil.cancel(pendingLoadTask);
		// Returns while the previous load-more task is still running.
		if (!AsyncTaskUtil.isDone(loadMoreTask)) {
			return;
		}

		AsyncTaskUtil.cancel(loadMoreTask);
		if (!hasMore) {
			return;
		}

		pageIndex++;
		// Marks this load as an append to the list rather than a full refresh.
		refreshing = false;
		loadMoreTask = createLoadMoreTask(view, pageIndex);
		if (loadMoreTask != null) {
			view.setLoadingState(1);
			view.setAutoLoadEnabled(true);
			loadMoreTask.execute();
		}

	}

	private ApiTask createLoadMoreTask(PageableListView<Product> view, int page) {
		// Returns null when detached, which onPageLoad checks before changing the loading state.
		if (getActivity() == null)
			return null;
		// Uses currentSortType, so later pages keep the order the user last picked; the page size
		// of 10 matches resetPaging.
		ActiveListPageTask task = new ActiveListPageTask(getActivity(), OneShopApi.activeListByOrder(
				currentSortType, page, 10));
		task.setLoadListener(new ActiveListLoadCallback(this, task, view, page));
		return task;
	}

}
