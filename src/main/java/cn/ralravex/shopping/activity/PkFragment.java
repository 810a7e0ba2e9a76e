/*
 * Shows the PK product list under a looping banner header, with pull-to-refresh and paged loading.
 * A config load fills activeList and globalConfig, and then refreshViews resets paging and binds
 * banners and the first products. Later pages come through onPageLoad and PkProductListCallback.
 * Auto-scroll is a self-reposting Runnable on bannerHandler; bindBanners starts it,
 * BannerPageChangeListener pauses it during drags and onDestroyView cancels it. A buy tap notifies
 * the host activity, which onAttach requires to implement ProductCallback, and then loads
 * participants before showing the buy dialog.
 */
package cn.ralravex.shopping.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.SparseArray;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.briletia.common.callback.ApiTask;
import cn.briletia.common.util.BrowserUtil;
import cn.briletia.common.widget.AsyncImageView;
import cn.ralravex.shopping.R;
import cn.ralravex.shopping.activity.listener.ProductCallback;
import cn.ralravex.shopping.activity.listener.Reloadable;
import cn.ralravex.shopping.api.OneShopApi;
import cn.ralravex.shopping.model.ActiveList;
import cn.ralravex.shopping.model.GlobalConfig;
import cn.ralravex.shopping.model.GlobalConfig.BannerModel;
import cn.ralravex.shopping.model.Product;
import cn.ralravex.shopping.task.ActiveListPageTask;
import cn.ralravex.shopping.task.ActiveListTask;
import cn.ralravex.shopping.task.ActivePersonListTask;
import cn.ralravex.shopping.util.AsyncTaskUtil;
import cn.ralravex.shopping.util.PullRefreshUtil;
import cn.ralravex.shopping.widget.CirclePageIndicator;
import cn.ralravex.shopping.widget.PageableListView;
import cn.ralravex.shopping.widget.PageableListView.DataSource;
import cn.ralravex.shopping.widget.PageableListView.PageLoadListener;
import cn.ralravex.shopping.widget.ProgressBarWithText;
import cn.ralravex.shopping.widget.loopviewpager.LoopViewPager;
import cn.ralravex.shopping.widget.loopviewpager.LoopPagerAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class PkFragment extends BaseFragment implements OnItemClickListener,
		Reloadable, PageLoadListener<Product>, OnRefreshListener {

	private Context context;
	ActiveList activeList;
	GlobalConfig globalConfig;
	private ListView listView;
	private View headerView;
	private PkProductAdapter productAdapter;
	private PageableListView<Product> pageableListView;
	private PullToRefreshListView refreshListView;
	BannerPagerAdapter bannerAdapter;
	CirclePageIndicator indicator;
	LoopViewPager bannerPager;
	/**
	 * The handler and the Runnable below are shared by this fragment and both banner listener
	 * classes, which post and remove the same instance, so removeCallbacks cancels any pending
	 * scroll.
	 */
	Handler bannerHandler = new Handler();
	Runnable autoScrollTask = new BannerAutoScrollTask(this);

	/**
	 * Backing list shared by the adapter, onItemClick and the pageable list view (through
	 * getData); setProducts clears and refills it in place.
	 */
	private List<Product> products = new ArrayList<Product>();
	private ApiTask previousTask;
	/**
	 * Page request in flight; onPageLoad starts no new page while it is unfinished.
	 */
	private ApiTask pageTask;
	/**
	 * Last page requested: set to 1 by resetPaging, incremented before each page request and
	 * rolled back by the callback on failure.
	 */
	int page = 1;
	/**
	 * Cleared by PkProductListCallback when a page comes back empty, which stops onPageLoad from
	 * requesting more.
	 */
	boolean hasMore = true;
	ProductCallback productCallback;
	/**
	 * Read by PkProductListCallback to choose between replacing and appending; onPageLoad sets it
	 * false before each request.
	 */
	boolean refreshing;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_pk;
	}

	@Override
	protected void initContent() {
		super.initContent();
		context = getActivity();
		setTitle("PK场");
		refreshListView = (PullToRefreshListView) findViewInBase(R.id.lv_container);
		// The fragment itself is the refresh listener, so a pull calls onRefresh and reloads the
		// config.
		PullRefreshUtil.setupPullToRefresh(refreshListView, this, null);
		listView = refreshListView.getRefreshableView();
		headerView = View.inflate(getActivity(), R.layout.view_pk_header, null);
		bannerPager = (LoopViewPager) headerView.findViewById(R.id.pager);
		indicator = (CirclePageIndicator) headerView
				.findViewById(R.id.indicator);
		// The header is added before the adapter is attached, so list positions include the header
		// and onItemClick subtracts it.
		listView.addHeaderView(headerView);
		productAdapter = new PkProductAdapter();
		pageableListView = new PageableListView<Product>(listView);
		pageableListView.setAdapter(productAdapter);
		pageableListView.setPageListener(this);
		pageableListView.setItemClickListener(this);
		bannerAdapter = new BannerPagerAdapter();
		bannerPager = (LoopViewPager) headerView.findViewById(R.id.pager);
		bannerPager.setScrollDuration(600);
		bannerPager.setOnPageChangeListener(new BannerPageChangeListener(this));
		// Starts the first load; PkConfigCallback binds the banners and the first products when it
		// succeeds.
		loadConfig();
	}

	private void loadConfig() {
		ActiveListTask task = new ActiveListTask(context);
		// The callback keeps the task so it can read the task's results once it succeeds.
		task.setLoadListener(new PkConfigCallback(this, task));
		PullRefreshUtil.bindRefreshTask(task, refreshListView, false);
		task.execute();
	}

	protected void refreshViews() {
		// Paging is reset first, so the next scroll-triggered load asks for page 2 of the freshly
		// bound list.
		resetPaging();
		bindBanners();
		bindActiveList();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Example: with one header, list position 1 maps to products index 0. Position 0 (the
		// header) gives -1 and is ignored, as are positions past the list.
		position = position - listView.getHeaderViewsCount();
		if (position < 0 || position >= products.size()) {
			return;
		}
		Object item = products.get(position);
		if (item instanceof Product) {
			Product product = (Product) item;
			Intent intent = new Intent(context, PKProductDetailActivity.class);
			intent.putExtra("extra_active_id", product.active_id);
			startActivity(intent);
		}
	}

	@Override
	public void reload() {
		// A tab selected before the fragment is attached (extra_tab_index) has no context yet.
		if (context != null) {
			loadConfig();
		}
	}

	private void bindActiveList() {
		if (activeList != null && activeList.data != null
				&& activeList.data.list != null) {
			// A missing list leaves the previously shown products in place.
			productAdapter.setProducts(activeList.data.list);
		}
	}

	private void resetPaging() {
		// The total is Integer.MAX_VALUE with pages of 10, so paging ends only when an empty page
		// sets hasMore false.
		pageableListView.setPageInfo(Integer.MAX_VALUE, 10);
		page = 1;
		hasMore = true;
	}

	private void bindBanners() {
		if (globalConfig != null) {
			bannerAdapter.setBanners(globalConfig);
			bannerPager.setAdapter(bannerAdapter);
			// Scrolling is enabled first and turned off below only when the list holds one banner
			// or none.
			bannerPager.setScrollingEnable(true);
			bannerPager.setCurrentItem(0);
			// The repeated null check on globalConfig is redundant.
			if (globalConfig != null && globalConfig.data != null
					&& globalConfig.data.pk_banner_list != null
					&& globalConfig.data.pk_banner_list.length <= 1) {
				bannerPager.setScrollingEnable(false);
			}
			// Removing before posting stops repeated config loads from stacking several
			// auto-scroll chains.
			bannerHandler.removeCallbacks(autoScrollTask);
			bannerHandler.postDelayed(autoScrollTask, 5000);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops the self-reposting scroll so it no longer moves the pager after the view is
		// destroyed.
		bannerHandler.removeCallbacks(autoScrollTask);
	}

	@Override
	public void onRefresh(PullToRefreshBase base) {
		// 加载PK场信息
		loadConfig();
	}

	/**
	 * Adapter over the fragment's products list. It also serves as the pageable list's DataSource
	 * and returns that same list from getData.
	 */
	class PkProductAdapter extends BaseAdapter implements DataSource<Product> {

		private PkProductAdapter() {
		}

		public void setProducts(Product[] products) {
			// The list is cleared before copying, so a null array empties it.
			PkFragment.this.products.clear();
			if (products != null) {
				for (int i = 0; i < products.length; i++) {
					PkFragment.this.products.add(products[i]);
				}
			}
			notifyDataSetChanged();

		}

		@Override
		public int getCount() {
			return PkFragment.this.products.size();
		}

		@Override
		public Object getItem(int position) {
			if (position > 0) {
				return PkFragment.this.products.get(position);
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.list_item_pk_active, null);
			}
			AsyncImageView image = (AsyncImageView) convertView
					.findViewById(R.id.iv_icon);
			TextView text = (TextView) convertView.findViewById(R.id.tv_des);
			ProgressBarWithText progress = (ProgressBarWithText) convertView
					.findViewById(R.id.progress);
			TextView people = (TextView) convertView
					.findViewById(R.id.tv_count);
			TextView money = (TextView) convertView.findViewById(R.id.tv_money);
			TextView buy = (TextView) convertView.findViewById(R.id.tv_buy);
			Product product = products.get(position);
			if (product != null) {
				buy.setText("PK夺宝");
				image.setImageUrlAndLoad(product.product_icon);
				text.setText(product.product_name + "");
				// The guard avoids dividing by zero. Progress is the sold share in percent: a
				// total of 100 with 25 left gives 75.
				if (product.person_time > 0) {
					progress.setProgress((product.person_time
							- product.left_person_time) * 100
							/ product.person_time);
				}
				people.setText("总需" + product.person_time + "人次，剩下"
						+ product.left_person_time + "人次");
				// price_type is shown as a whole amount followed by a fixed ".00".
				String priceText = "¥" + product.price_type + ".00";
				SpannableString spannable = new SpannableString(priceText);
				// The span enlarges only the digits between the currency sign and ".00". For
				// "¥5.00" (length 5) it covers indexes 1 to 2, which is just the "5".
				spannable.setSpan(new AbsoluteSizeSpan(20, true), 1,
						priceText.length() - 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				money.setText(spannable);
				// A new listener is bound on every getView call, so a recycled row buys the
				// product it currently shows.
				buy.setOnClickListener(new PkBuyClickListener(this, product));
			}
			return convertView;
		}

		@Override
		public List<Product> getData() {
			return products;
		}
	}

	private void bindBannerClick(View v, BannerModel banner) {
		if (v != null && banner != null) {
			v.setOnClickListener(new BannerClickListener(this, banner));
		}

	}

	protected void handleBannerAction(BannerModel bannerModel) {
		if (bannerModel != null) {
			// Any exception while starting the target is caught, for example a null url or no
			// activity for an app url, and the tap then has no effect.
			try {
				String url = bannerModel.url;
				// Type 0 opens the url in WebViewActivity and type 1 passes it to BrowserUtil.
				// Type 3 fires an ACTION_VIEW intent only for urls starting with "app". Other
				// types do nothing.
				switch (bannerModel.type) {
				case 0:
					Intent intent = new Intent();
					intent.putExtra("extra_url", url);
					intent.setClass(getActivity(), WebViewActivity.class);
					startActivity(intent);
					break;
				case 1:
					BrowserUtil.open(getActivity(), url);
					break;
				case 3:
					if (url.startsWith("app")) {
						Intent innerIntent = new Intent();
						innerIntent.setAction(Intent.ACTION_VIEW);
						innerIntent.addCategory(Intent.CATEGORY_DEFAULT);
						innerIntent.addCategory(Intent.CATEGORY_BROWSABLE);
						innerIntent.setData(Uri.parse(url));
						startActivity(innerIntent);
					}
				default:
					break;
				}
			} catch (Exception e) {
			}
		}
	}

	class PkBuyClickListener implements OnClickListener {
		final PkProductAdapter adapter;
		final Product product;

		PkBuyClickListener(PkProductAdapter adapter, Product product) {
			this.adapter = adapter;
			this.product = product;
		}

		@Override
		public void onClick(View v) {
			if (productCallback != null) {
				productCallback.onProduct(product);
			}
			// The dialog opens only after the participant log loads; productCallback is told
			// first.
			showBuyDialog(product.active_id, product.person_time, product.has_purchase==1);
		}
	}

	private void showBuyDialog(int activeId, int personTime, boolean hasPurchase) {
		// Does nothing when detached. Otherwise it requests page 1 of ten participants for the
		// activity, and PkBuyDialogCallback shows the dialog once they load.
		if (getActivity() != null) {
			ActivePersonListTask pageTask = new ActivePersonListTask(
					getActivity(), OneShopApi.activePersonLog("" + activeId, 1, 10));
			pageTask.setLoadListener(new PkBuyDialogCallback(this, pageTask, personTime, hasPurchase));
			pageTask.execute();
		}
	}

	@Override
	public void onPageLoad(PageableListView<Product> pageable, int page) {
		if (pageable == null) {
			return;
		}
		AsyncTaskUtil.cancel(previousTask);
		// While a page request is still running the call returns, so fast scrolling cannot start
		// two page loads at once.
		if (!AsyncTaskUtil.isDone(this.pageTask)) {
			return;
		}
		AsyncTaskUtil.cancel(this.pageTask);
		if (!hasMore) {
			return;
		}
		// page is incremented before the request and restored on failure. For example, after a
		// reset page is 1, this call asks for page 2, and a failure sets page back to 1.
		this.page++;
		refreshing = false;
		this.pageTask = createPageTask(pageable, this.page);
		if (this.pageTask != null) {
			// State 1 is set before executing; PkProductListCallback later sets state 2 on failure
			// or state 3 on an empty page.
			pageable.setLoadingState(1);
			pageable.setAutoLoadEnabled(true);
			this.pageTask.execute();
		}
	}

	private ApiTask createPageTask(final PageableListView<Product> pageable,
			final int page) {
		// Returns null when detached, and onPageLoad treats null as nothing to load.
		ApiTask task = null;
		if (getActivity() == null) {
			return task;
		} else {
			task = new ActiveListPageTask(
					getActivity(), OneShopApi.activeList(page, 10));
			((ActiveListPageTask) task)
					.setLoadListener(new PkProductListCallback(this, (ActiveListPageTask) task, pageable, page));

		}
		return task;
	}

	/**
	 * Feeds banner views to the LoopViewPager. Middle items come from viewCache, keyed by
	 * position. The loop's boundary copies come from instantiateFirstOrLastItem with two separate
	 * views, so a banner shown both in the middle and at an edge never shares one View.
	 */
	class BannerPagerAdapter extends PagerAdapter implements LoopPagerAdapter.BoundaryItemLife {

		/**
		 * Two slots, one per loop edge, indexed by the first flag in instantiateFirstOrLastItem.
		 */
		private View[] recycledViews = new View[2];
		/**
		 * Inflated views are kept per position and reused whenever the pager recreates that item.
		 */
		private SparseArray<View> viewCache = new SparseArray<View>();
		protected List<BannerModel> banners = new ArrayList<BannerModel>();

		private BannerPagerAdapter() {
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getCount() {
			int bannerCount = banners.size();
			// Never returns 0. With no banners the pager still has one page, and instantiateItem
			// adds nothing to the container for it.
			return bannerCount > 0 ? bannerCount : 1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			AsyncImageView image_view;
			// The upper bound allows position == getCount(), which then falls past banners and returns a
			// null view.
			if (position < 0 || position > getCount()) {
				position = 0;
			}
			// A cached view can be reused because destroyItem only removes it from the container.
			View view = viewCache.get(position);
			if (position < banners.size()) { // 如果有效
				if (view == null) {
					view = View.inflate(context,
							R.layout.simple_banner_asyncimage_view, null);
					viewCache.put(position, view);
					view = viewCache.get(position);
				}
				image_view = (AsyncImageView) view.findViewById(R.id.image);
				BannerModel banner = banners.get(position);
				if (banner != null) {
					image_view.setImageUrlAndLoad(banner.img);
				}
				// The listener is rebound each time with the current banner, so a reused view
				// follows changes made by setBanners.
				bindBannerClick(view, banner);
				container.addView(view);
			}
			return view;
		}

		@Override
		public Object instantiateFirstOrLastItem(ViewGroup container, int position,
				boolean first) {
			// first selects slot 0 and otherwise slot 1, so the other edge's copy always reuses
			// recycledViews[1].
			int pos = 0;

			if (!first) { // means second
				pos = 1;
			}
			View view = recycledViews[pos];
			BannerModel banner = null;

			// If the position is past the banner list, the view keeps its previous image and click
			// listener, since both are set only for a non-null banner.
			if (position < banners.size()) {
				banner = banners.get(position);
			}
			if (view == null) {
				recycledViews[pos] = View.inflate(context,
						R.layout.simple_banner_asyncimage_view, null);
				view = recycledViews[pos];
			}
			AsyncImageView image_view = (AsyncImageView) view
					.findViewById(R.id.image);
			if (banner != null) {
				image_view.setImageUrlAndLoad(banner.img);
			}
			bindBannerClick(view, banner);
			container.addView(view);
			return view;
		}

		public void setBanners(GlobalConfig config) {
			if (config != null && config.data != null
					&& config.data.pk_banner_list != null) {
				// A config without a banner list leaves the current banners, indicator and pager
				// untouched.
				banners.clear();
				for (int i = 0; i < config.data.pk_banner_list.length; i++) {
					banners.add(config.data.pk_banner_list[i]);
				}
				// The indicator shows the real banner count, which may be 0, unlike getCount().
				indicator.setPageCount(banners.size());
				notifyDataSetChanged();
			}
		}

		@Override
		public void destroyFirstOrLastItem(ViewGroup container, int position,
				boolean first, Object object) {
			// Boundary views are removed from the container like any other view; recycledViews
			// still holds them for reuse.
			destroyItem(container, position, object);
		}

		@Override
		public void destroyItem(ViewGroup container, int position,
				Object object) {
			if (object instanceof View) {
				container.removeView((View) object);
			}
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The cast is checked here at attach time, not at the first buy tap where
			// productCallback is used.
			productCallback = (ProductCallback) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement ProductCallback");
		}
	}
}
