/*
 * Coupon screen with two ViewPager pages, tab 0 and tab 1. Each page is a pull-to-refresh list
 * with its own CouponAdapter, PageableListView, page counter and more-data flag, kept in parallel
 * arrays indexed by tab. reloadCoupons empties both adapters and loads page 1 of each tab, and
 * tabToType turns the tab index into the type sent to OneShopApi.couponList. A pull-down reloads
 * only the tab in tabIndex, while CouponPageLoadListener fetches the next page for the tab it was
 * built for. Both tabs share moreLoadTask, so a load-more still running on one tab makes a
 * load-more on the other return early.
 */
package cn.ralravex.shopping.activity.person;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.briletia.common.callback.ApiTask;
import cn.ralravex.shopping.R;
import cn.ralravex.shopping.activity.BaseFrameActivity;
import cn.ralravex.shopping.activity.MainActivity;
import cn.ralravex.shopping.api.OneShopApi;
import cn.ralravex.shopping.model.CouponList;
import cn.ralravex.shopping.task.CouponListTask;
import cn.ralravex.shopping.util.AsyncTaskUtil;
import cn.ralravex.shopping.util.PullRefreshUtil;
import cn.ralravex.shopping.widget.PageableListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyBounsActivity extends BaseFrameActivity 
	implements PullToRefreshBase.OnRefreshListener {

	// 关联的tab&证图
	private View canUseTab, invalidTab;
	private View[] tabViews;
	/**
	 * onRefresh reloads the tab at this index.
	 */
	int tabIndex;
	private View buyButton;

	private ViewPager viewPager;

	Context context;
	/**
	 * Read from the intent at the end of findViews; when true, getBackTarget sends back navigation
	 * to MainActivity instead of returning null.
	 */
	private boolean fromPush;
	private ApiTask firstLoadTask;
	private ApiTask moreLoadTask;

	/**
	 * These lists are only cleared and handed to the adapters in reloadCoupons. setCoupons copies
	 * their contents, so later changes to these lists do not reach the adapters.
	 */
	private ArrayList<CouponList.CouponModel> canUseCoupons = new ArrayList<CouponList.CouponModel>();
	private ArrayList<CouponList.CouponModel> invalidCoupons = new ArrayList<CouponList.CouponModel>();

	/**
	 * Slot 0 holds the page with the buy button and item clicks, and slot 1 the page with
	 * RefreshBar.
	 */
	private PullToRefreshListView[] listViews = new PullToRefreshListView[2];

	CouponAdapter[] adapters = new CouponAdapter[2];
	private PageableListView[] pageables = new PageableListView[2];
	boolean[] loadingFlags = new boolean[] { false, false };
	/**
	 * Page counters start at 1 and are incremented before each load-more; resetTab puts a tab back
	 * to 1.
	 */
	private int[] pageIndexes = new int[] { 1, 1 };
	/**
	 * A false entry stops CouponPageLoadListener from requesting further pages for that tab until
	 * resetTab sets it to true.
	 */
	boolean[] canLoadMore = new boolean[] { true, true };

	private View canUseEmpty, invalidEmpty;

	/**
	 * Each listener keeps its tab index, so the shared logic updates only that tab's counter and
	 * flags.
	 */
	private class CouponPageLoadListener implements
			PageableListView.PageLoadListener<CouponList.CouponModel> {

		private int index;

		public CouponPageLoadListener(int index) {
			this.index = index;
		}

		@Override
		public void onPageLoad(PageableListView<CouponList.CouponModel> view,
				int page) {

			if (view != null) {
				// 防止多个请求同时发送
				AsyncTaskUtil.cancel(firstLoadTask);
				// moreLoadTask is shared by both tabs, so an unfinished load-more on tab 0 also
				// stops one on tab 1.
				if (!AsyncTaskUtil.isDone(moreLoadTask)) {
					return;
				}
				AsyncTaskUtil.cancel(moreLoadTask);

				
				if (!canLoadMore[index]) {
					return;
				}

				// Example for tab 1: pageIndexes[1] goes from 1 to 2, and couponList(2, 2, 10) is
				// requested, because tabToType(1) is 2.
				pageIndexes[this.index]++;
				loadingFlags[this.index] = false;
				moreLoadTask = createLoadTask(view, pageIndexes[this.index], index);
				if (moreLoadTask != null) {
					view.setLoadingState(1);
					view.setAutoLoadEnabled(true);
					moreLoadTask.execute();
				}
			}
		}
	}

	@Override
	protected void findViews() {
		super.findViews();

		setTitle("我的红包");

		context = this;
		canUseTab = findViewById(R.id.tv_can_use);
		invalidTab = findViewById(R.id.tv_invalid);

		tabViews = new View[] { canUseTab, invalidTab };

		for (int i = 0; i < tabViews.length; i++) {
			tabViews[i].setOnClickListener(this);
		}

		viewPager = (ViewPager) findViewById(R.id.pager);

		// The two pages come from different layouts, but both contain lv_container, which the loop
		// below looks up in each.
		View canUsePage = View.inflate(context, R.layout.view_boun_records, null);

		View invalidPage = View.inflate(context,
				R.layout.view_expire_boun_records, null);

		
		buyButton = canUsePage.findViewById(R.id.tv_buy);
		buyButton.setOnClickListener(this);

		canUseEmpty = canUsePage.findViewById(R.id.ll_bouns_empty);
		invalidEmpty = invalidPage.findViewById(R.id.ll_expire_bouns_empty);

		View[] pages = new View[] { canUsePage, invalidPage };

		for (int i = 0; i < pages.length; i++) {
			listViews[i] = (PullToRefreshListView) pages[i]
					.findViewById(R.id.lv_container);

			PullRefreshUtil.setupPullToRefresh(listViews[i], this, null);

			ListView listView = listViews[i].getRefreshableView();
			adapters[i] = new CouponAdapter();
			listView.setAdapter(adapters[i]);
			// Built without a type argument, since the array itself holds raw PageableListView
			// elements.
			pageables[i] = new PageableListView(listView);
			pageables[i].setAdapter(adapters[i]);
			pageables[i].setPageListener(new CouponPageLoadListener(i));

			// Only tab 1 gets RefreshBar, whose texts are set in its constructor below; only tab 0
			// gets the item click listener.
			if(i == 1) {
				pageables[i].setLoadingBar(new RefreshBar(context));
			}
			
			if(i == 0) {
				pageables[i].setItemClickListener(new CouponItemClickListener(this, listView));
			}
			
		}

		// Runs after the loop because loadCoupons needs listViews and adapters filled for both
		// tabs.
		reloadCoupons();

		ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(pages);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new BounsPageChangeListener(this));
		// Highlights the first tab and shows page 0 before the intent extra is read below.
		selectTab(0);

		fromPush = getIntent().getBooleanExtra("extra_from_push",
				false);
	}

	@Override
	protected Class getBackTarget() {
		return fromPush ? MainActivity.class : null;
	}

	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		loadCoupons(tabIndex);
	}

	protected void reloadCoupons() {
		canUseCoupons.clear();
		invalidCoupons.clear();

		adapters[0].setCoupons(canUseCoupons);
		adapters[1].setCoupons(invalidCoupons);

		for (int i = 0; i < listViews.length; i++) {
			loadCoupons(i);
		}
	}

	/**
	 * Example: tab 0 gives type 1, tab 1 gives type 2, and any other index gives 0.
	 */
	private int tabToType(int index) {
		if (index == 0) {
			return 1;
		} else if (index == 1) {
			return 2;
		} else {
			return 0;
		}
	}

	private void loadCoupons(int index) {

		// Always page 1 with 10 rows. Only tab 0 sets force refresh, and CouponLoadCallback
		// receives the tab index so it can tell the two tabs apart.
		CouponListTask task = new CouponListTask(
				context, OneShopApi.couponList(tabToType(index), 1,
						10));
		if (index == 0) {
			task.setForceRefresh(true);
		}
		
		task.setLoadListener(new CouponLoadCallback(this, task, index));
		PullRefreshUtil.bindRefreshTask(task, listViews[index], false);
		task.execute();
	}

	/**
	 * Works on one tab only: setPageInfo gets Integer.MAX_VALUE and page size 10, and that tab's
	 * counter and more-data flag return to their start values.
	 */
	final void resetTab(int index) {
		// 重置翻页
		pageables[index].setPageInfo(Integer.MAX_VALUE,
				10);
		pageIndexes[index] = 1;
		canLoadMore[index] = true;
	}

	/**
	 * Shows the tab's empty view and hides its list, or the reverse. An index other than 0 or 1
	 * skips the empty views, but listViews[index] still throws ArrayIndexOutOfBoundsException for
	 * it.
	 */
	void setEmptyVisible(int index, boolean visible) {
		if (index == 0) {
			canUseEmpty.setVisibility(visible ? View.VISIBLE : View.GONE);
		} else if (index == 1) {
			invalidEmpty.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
		listViews[index].setVisibility(visible ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_buy:
			goToHome();
			break;

		case R.id.tv_can_use:
			selectTab(0);
			break;
		case R.id.tv_invalid:
			selectTab(1);
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	/**
	 * CLEAR_TOP with SINGLE_TOP brings an existing MainActivity to the front instead of stacking a
	 * new one. The intent carries extra_tab_index 0, and this screen finishes.
	 */
	private void goToHome() {
		Intent intent = new Intent(this, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("extra_tab_index", 0);
		startActivity(intent);
		finish();
	}

	/**
	 * Updates the tab highlight first, then moves the pager to the same index.
	 */
	private void selectTab(int index) {
		updateTabSelection(index);
		viewPager.setCurrentItem(index);
	}

	/**
	 * Selects the tab at index and deselects every other one; null entries are skipped.
	 */
	final void updateTabSelection(int index) {
		for (int i = 0; i < tabViews.length; i++) {
			View tab = tabViews[i];
			if (index == i) {
				if (tab != null) {
					tab.setSelected(true);
				}
			} else {
				if (tab != null) {
					tab.setSelected(false);
				}
			}
		}
	}

	@Override
	protected int getContentLayoutId() {

		return R.layout.activity_my_bouns;
	}

	private ApiTask createLoadTask(
			PageableListView<CouponList.CouponModel> view, int pageIndex, int index) {
		CouponListTask task = new CouponListTask(
				this, OneShopApi.couponList(tabToType(index), pageIndex,
						10));
		task.setLoadListener(new CouponPageCallback(this, task, view, index,
				pageIndex));
		
		PullRefreshUtil.bindRefreshTask(task, listViews[index], false);
		return task;
	}

	/**
	 * Serves the two page views built in findViews. instantiateItem adds the stored view and
	 * returns it as the key, which isViewFromObject compares by identity. destroyItem removes it,
	 * so the same view can be added again later.
	 */
	private class ViewPagerAdapter extends PagerAdapter {

		private View[] pages;

		public ViewPagerAdapter(View[] pages) {
			this.pages = pages;
		}

		@Override
		public int getCount() {
			return pages.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		// 移除离开的页面
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(pages[position]);
			return pages[position];
		}

	}

	class CouponAdapter extends BaseAdapter implements
			PageableListView.DataSource<CouponList.CouponModel> {

		private List<CouponList.CouponModel> coupons = new ArrayList<CouponList.CouponModel>();

		private CouponAdapter() {
		}

		/**
		 * Copies the given list. A null argument keeps the current items but still notifies the
		 * list.
		 */
		public void setCoupons(List<CouponList.CouponModel> coupons) {
			if (coupons != null) {
				this.coupons.clear();
				this.coupons.addAll(coupons);
			}

			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
	
			return coupons.size();
		}

		@Override
		public Object getItem(int i) {
			return coupons.get(i);
		}

		@Override
		public long getItemId(int i) {
			
			return i;
		}

		@Override
		public View getView(int i, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = View.inflate(context, R.layout.list_item_bouns,
						null);
			}
			TextView titleView = (TextView) convertView
					.findViewById(R.id.tv_title);
			TextView desView = (TextView) convertView.findViewById(R.id.tv_des);
			TextView moneyView = (TextView) convertView
					.findViewById(R.id.tv_money);
			TextView timeView = (TextView) convertView
					.findViewById(R.id.tv_time);

			View container = convertView.findViewById(R.id.ll_container);
			
			View usedView = convertView.findViewById(R.id.tv_used),
					expireView = convertView.findViewById(R.id.tv_expire),
					arrowView = convertView.findViewById(R.id.iv_arrow);

			CouponList.CouponModel model = coupons.get(i);
			if (model != null) {
				titleView.setText(model.name + "");
				desView.setText(model.message + "");
				moneyView.setText(model.amount + "");
				timeView.setText("有效期至: " + model.expire_time);

				// Status 1 leaves the row unselected with both badges hidden; status 2 selects it
				// and shows tv_used; status 3 selects it and shows tv_expire. Any other status
				// keeps a reused row's previous selection and badges, and the arrow line below
				// follows whatever selection remains.
				if(model.status == 1) {
					container.setSelected(false);
					usedView.setVisibility(View.INVISIBLE);
					expireView.setVisibility(View.INVISIBLE);
				} else if(model.status == 2) {
					container.setSelected(true);
					usedView.setVisibility(View.VISIBLE);
					expireView.setVisibility(View.INVISIBLE);
				} else if(model.status == 3) {
					container.setSelected(true);
					usedView.setVisibility(View.INVISIBLE);
					expireView.setVisibility(View.VISIBLE);
				}
				
				arrowView.setVisibility(container.isSelected() ? View.GONE : View.VISIBLE);
			}
			return convertView;
		}

		@Override
		public List<CouponList.CouponModel> getData() {
			return coupons;
		}
	}
	
	
	// 刷新bar
	private class RefreshBar extends PageableListView.PageLoadingBar {

		protected TextView tipText;
		protected ProgressBar progressBar;
		
		/**
		 * Kept so that setDefaultVisibility can re-apply the current state.
		 */
		private int loadingState;
		@SuppressLint("UseSparseArrays")
		private Map<Integer, String> tipMap = new HashMap<Integer, String>();
		/**
		 * Used only in state 0. setDefaultVisibility re-applies the current state, so a new value
		 * shows at once.
		 */
		private int defaultVisibility = View.GONE;

		public RefreshBar(Context context, AttributeSet attrs) {
			super(context, attrs);
			
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated into this bar itself, before bindViews looks up the text and progress
			// children inside it.
			inflater.inflate(getLayoutRes(), this);

			bindViews();
			
			tipMap.put(0, "点击刷新");
			tipMap.put(1, "数据读取中");
			tipMap.put(2, "加载失败，点击重试");
			tipMap.put(3, "没有更多红包记录(只查询近30天)");
		}

		public RefreshBar(Context context) {
			this(context, null);
		}
		
		@Override
		public void setDefaultVisibility(int visibility) {
			defaultVisibility = visibility;
			setLoadingState(loadingState);
		}
		
		@Override
		public int getLoadingState() {
			return loadingState;
		}

		@Override
		public void setLoadingState(int state) {
			// Stored before the switch. A state outside 0 to 3 changes no views, but it still
			// clears the text, because tipMap has no entry for it.
			this.loadingState = state;
			
			switch (state) {
			case 0:
				setEnabled(true);
				setVisibility(defaultVisibility);
				if (progressBar != null) {
					progressBar.setVisibility(View.GONE);
				}
				break;
			case 1:
				setEnabled(false);
				setVisibility(View.VISIBLE);
				if (progressBar != null) {
					progressBar.setVisibility(View.VISIBLE);
				}
				break;
			case 2:
				setEnabled(true);
				setVisibility(View.VISIBLE);
				if (progressBar != null) {
					progressBar.setVisibility(View.GONE);
				}
				break;
			case 3:
				setEnabled(false);
				setVisibility(View.VISIBLE);
				if (progressBar != null) {
					// INVISIBLE, unlike the GONE of states 0 and 2, hides the progress bar but
					// keeps its space in the layout.
					progressBar.setVisibility(View.INVISIBLE);
				}
				break;
			default:
				break;
			}

			String tip = tipMap.get(state);
			setText(tip == null ? "" : tip);
		}

		@Override
		public void setText(String text) {
			if (tipText != null) {
				tipText.setText(text);
			}
		}

		protected int getLayoutRes() {
			return R.layout.widget_refresh_bouns_bar;
		}

		protected void bindViews() {
			tipText = (TextView) findViewById(android.R.id.text1);
			progressBar = (ProgressBar) findViewById(android.R.id.progress);
		}
	}

}
