/*
 * Fills a product detail screen from three server results: an activity detail, a red-packet count
 * and the user's own code list. setData stores them, and bindData forwards to updateViews only
 * when the activity detail carries a product, so every view update reads the shared product field.
 * updateViews picks which of the progress, countdown and result blocks is visible from the
 * product's status, then fills the code grid and reloads the image banner. The banner's
 * auto-scroll runs through a Handler and a posted runnable. Clicks do nothing until a product has
 * been bound; after that they open other screens or fetch buy codes.
 */
package cn.ralravex.shopping.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.briletia.common.widget.AsyncImageView;
import cn.ralravex.shopping.R;
import cn.ralravex.shopping.activity.ComputeDetailActivity;
import cn.ralravex.shopping.activity.PastResultActivity;
import cn.ralravex.shopping.activity.WebViewActivity;
import cn.ralravex.shopping.api.OneShopApi;
import cn.ralravex.shopping.model.ActiveDetail;
import cn.ralravex.shopping.model.BounsCount;
import cn.ralravex.shopping.model.BuyCodeList;
import cn.ralravex.shopping.model.Image;
import cn.ralravex.shopping.model.Product;
import cn.ralravex.shopping.task.CachedRequestTask;
import cn.ralravex.shopping.widget.loopviewpager.LoopPagerAdapter;
import cn.ralravex.shopping.widget.loopviewpager.LoopViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情页面
 */
public class DetailPage extends LinearLayout implements View.OnClickListener, FixGridLayout.OnShowAllListener{
	/**
	 * Kept for inflating banner pages, starting activities and building the request task and code
	 * dialog.
	 */
	Context context;
	
	LoopViewPager pager;
	CirclePageIndicator indicator;
	/**
	 * One adapter instance serves every bind; updateBanner only swaps its image list and sets it
	 * on the pager again.
	 */
	BannerAdapter bannerAdapter;
	
	private TextView periodText;
	private TextView titleText;
	private TextView descText;
	private TextView bonusText;
	private TextView resultNumText;
	private TextView personTimeText;
	private TextView lifePersonTimeText;
	private TextView nicknameText;
	private TextView allNumText;
	private TextView lookNumText;
	private TextView resultTimeText;
	private TextView myAllNumText;
	
	
	private View bonusContainer;
	private View resultContainer;
	private View computeDetailView;
	private View computeDetailView2;
	private View resultIngContainer;
	private View progressContainer;
	private View winPersonContainer;
	private View noNumView;
	private View detailView;
	private View pastResultLayout;
	private CountDownTextView countDownText;
	private ProgressBarWithText progressBar;
	private AsyncImageView avatarImage;
	private FixGridLayout numGrid;
	
	
	/**
	 * Set only by bindData and null until data with a product arrives; onClick and fetchBuyCodes
	 * do nothing while it is null.
	 */
	private Product product;
	
	/**
	 * The three results from the last setData call; bonusCount and buyCodeList may be null, and
	 * each reader checks before use.
	 */
	private ActiveDetail activeDetail;
	private BounsCount bonusCount;
	private BuyCodeList buyCodeList;

	public DetailPage(Context context) {
		super(context);
		init(context);
	}

	public DetailPage(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public DetailPage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Inflates with attachToRoot true, so the children become children of this layout and
	 * findViewById can reach them; all lookups must come after this call.
	 */
	private void init(Context context) {
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.widget_detail_page, this, true);
		
		pager = (LoopViewPager) findViewById(R.id.pager);
		indicator = (CirclePageIndicator) findViewById(R.id.indicator);
		
		periodText = (TextView) findViewById(R.id.tv_period);
		titleText = (TextView) findViewById(R.id.tv_title);
		descText = (TextView) findViewById(R.id.tv_des);
		bonusText = (TextView) findViewById(R.id.tv_bonus);
		
		bonusContainer = findViewById(R.id.ll_bonus_container);
		resultContainer = findViewById(R.id.ll_result_container);
		resultNumText = (TextView) findViewById(R.id.tv_result_num);
		computeDetailView = findViewById(R.id.tv_compute_detail);
		resultIngContainer = findViewById(R.id.ll_result_ing_container);
		countDownText = (CountDownTextView) findViewById(R.id.tv_count_down);
		computeDetailView2 = findViewById(R.id.tv_compute_detail_2);
		progressContainer = findViewById(R.id.ll_progress_container);
		progressBar = (ProgressBarWithText) findViewById(R.id.pb_bar);
		personTimeText = (TextView) findViewById(R.id.tv_person_time);
		lifePersonTimeText = (TextView) findViewById(R.id.tv_life_person_time);
		winPersonContainer = findViewById(R.id.ll_win_person);
		avatarImage = (AsyncImageView) findViewById(R.id.iv_head);
		nicknameText = (TextView) findViewById(R.id.tv_nickname);
		allNumText = (TextView) findViewById(R.id.tv_all_num);
		lookNumText = (TextView) findViewById(R.id.tv_look_num);
		resultTimeText = (TextView) findViewById(R.id.tv_result_time);
		numGrid = (FixGridLayout) findViewById(R.id.fl_num);
		noNumView = findViewById(R.id.tv_no_num);
		detailView = findViewById(R.id.ll_detail);
		myAllNumText = (TextView) findViewById(R.id.tv_my_all_num);
		pastResultLayout = findViewById(R.id.ll_past_result);
		
		// All five clickable views share this page as listener, and onClick tells them apart by
		// view id.
		pastResultLayout.setOnClickListener(this);
		computeDetailView.setOnClickListener(this);
		computeDetailView2.setOnClickListener(this);
		lookNumText.setOnClickListener(this);
		detailView.setOnClickListener(this);
		
		bannerAdapter = new BannerAdapter();
		pager.setScrollDuration(600);
		// Page changes are reported to a DetailPageChangeListener built from this page.
		pager.setOnPageChangeListener(new DetailPageChangeListener(this));
	}
	
	/**
	 * All three fields are replaced before binding. If the activity detail or its data is null,
	 * nothing is redrawn, so the views keep their previous contents while the fields already hold
	 * the new values.
	 */
	public void setData(ActiveDetail activeDetail, BounsCount bonusCount, BuyCodeList buyCodeList) {
		this.activeDetail = activeDetail;
		this.bonusCount = bonusCount;
		this.buyCodeList = buyCodeList;
		bindData();
	}
	
	private void bindData(){
		if (activeDetail != null && activeDetail.data != null) {
			product = activeDetail.data;
			updateViews();
		}
	}
	
	private void updateViews() {
		periodText.setText("第"+product.product_period+"期");
		titleText.setText(""+product.product_name);
		// Prefixing with an empty string turns each field into text whatever its type.
		descText.setText(""+product.product_desc);
		
		// update bounus
		if (bonusCount != null && bonusCount.data != null) {
			BounsCount.BounsCountModel bounsCount = bonusCount.data;
			bonusText.setText("友情提醒:您当前有"+bounsCount.use_count+"个红包可用下单立减！");
			// The text is set either way, but the container only shows when at least one red
			// packet is usable; a count of zero hides it.
			bonusContainer.setVisibility(bounsCount.use_count  > 0 ? VISIBLE : GONE);
		} else {
			bonusContainer.setVisibility(GONE);
		}
		
		// Each of the three branches sets all four containers; any other status value leaves the
		// visibilities from the previous bind in place.
		int status = product.active_status;
		// 2: counting down to the draw, 3: drawn, 1: in progress
		if (status == 2) {
			resultContainer.setVisibility(GONE);
			winPersonContainer.setVisibility(GONE);
			progressContainer.setVisibility(GONE);
			resultIngContainer.setVisibility(VISIBLE);
			startCountDown();
			
		} else if (status == 3) {
			resultContainer.setVisibility(VISIBLE);
			winPersonContainer.setVisibility(VISIBLE);
			resultIngContainer.setVisibility(GONE);
			progressContainer.setVisibility(GONE);
			updateWinner();
		} else if (status == 1) {
			resultContainer.setVisibility(GONE);
			winPersonContainer.setVisibility(GONE);
			resultIngContainer.setVisibility(GONE);
			progressContainer.setVisibility(VISIBLE);
			updateProgress();
		}
		
		// The code list and banner are refreshed whatever the status is.
		updateNumList();
		
		updateBanner();
		
	}
	
	private void updateBanner() {
		if (product != null) {
			Image[] urls = product.product_pics;
			if (urls != null) {
				bannerAdapter.setImages(urls);
				// Setting the adapter again makes the pager rebuild its pages from the new image
				// list, and setCurrentItem(0) returns to the first image.
				pager.setAdapter(bannerAdapter);
				pager.setScrollingEnable(true);
				pager.setCurrentItem(0);
				
				// Scrolling is enabled first and turned off again for zero or one image, so a
				// single picture cannot be swiped.
				if (urls.length <= 1) {
					pager.setScrollingEnable(false);
				}
				// Removing before posting leaves at most one pending auto-scroll after repeated
				// binds; the first tick comes 5000 ms later.
				handler.removeCallbacks(scrollRunnable);
				handler.postDelayed(scrollRunnable, 5000);
			} 
		}
	}
	
	private void updateProgress() {
		// Guards the division. Example: person_time 200 and left_person_time 50 give (150*100)/200
		// = 75 percent. When person_time is 0, the bar keeps its previous progress.
		if (product.person_time > 0) {
			int progress = (product.person_time - product.left_person_time) * 100 / product.person_time;
			progressBar.setProgress(progress);
		}
		personTimeText.setText(""+product.person_time);
		lifePersonTimeText.setText(""+product.left_person_time);
	}
	
	private void updateWinner() {
		resultNumText.setText(""+product.winner_ppcode);
		nicknameText.setText(""+product.nickname);
		allNumText.setText(""+product.winner_person_time);
		avatarImage.setImageUrlAndLoad(product.avatar);
		resultTimeText.setText(""+product.lottery_time);
	}
	
	private void startCountDown() {
		// Counts down over the gap between the product's now_time and lottery_time, both taken
		// from the server data. A CountdownFinishListener built from this page is then attached.
		countDownText.startCountDownBetween(product.now_time, product.lottery_time);
		countDownText.setCountDownListener(new CountdownFinishListener(this));
	}
	
	/**
	 * Held for the owner of this page to supply through setCountDownListener.
	 */
	CountDownTextView.CountDownListener countDownListener;
	public void setCountDownListener(CountDownTextView.CountDownListener l) {
		countDownListener = l;
	}
	
	/**
	 * Shows 正在计算 in the count down view.
	 */
	protected void showCalculating() {
		countDownText.setText("正在计算");
	}	

	/**
	 * Builds a label entry, up to ten codes and an optional link. Example with 12 codes: the
	 * label, codes 0 to 9 (the tenth without a separator), then 查看全部, which makes 12 entries.
	 * FixGridLayout makes the last entry clickable only when there are more than eleven entries,
	 * which happens only in this case.
	 */
	private void updateNumList() {
		int count = 0;
		if(buyCodeList != null && buyCodeList.data != null){
			count = buyCodeList.data.length;
		}
		myAllNumText.setText(""+count);
		// With no codes, a placeholder view replaces the grid, and the count shows 0.
		if (count == 0) {
			noNumView.setVisibility(VISIBLE);
			numGrid.setVisibility(GONE);
		} else {
			noNumView.setVisibility(GONE);
			numGrid.setVisibility(VISIBLE);
			if(buyCodeList != null && buyCodeList.data != null){
				List<String> nums = new ArrayList<String>();
				nums.add("夺宝号码 ：");
				for (int i= 0; i < buyCodeList.data.length; i++) {
					// show at most 10 codes
					if (i > 9) {
						break;
					}
					// The last code shown gets no separator. Example with 3 codes: "a、", "b、",
					// "c".
					if (i == buyCodeList.data.length - 1 || i == 9) {
						nums.add(buyCodeList.data[i].ppcode+"");
					} else {
						nums.add(buyCodeList.data[i].ppcode+"、");
					}
					
				}
				if (buyCodeList.data.length > 10) {
					nums.add("查看全部");
				}
				
				numGrid.setTextList(nums);
				// The page itself receives onShowAll when the link entry is clicked.
				numGrid.setShowAll(this);
			}
			
		}
	}
	

	@Override
	public void onShowAll() {
		// The dialog gets the whole code list, not just the ten codes shown in the grid.
		new BuyCodeDialog(context, buyCodeList).show();
	}

	@Override
	public void onClick(View v) {
		// Every click is ignored until bindData has set a product.
		if (product == null) {
			return;
		}
		switch (v.getId()) {
		case R.id.tv_compute_detail:
		case R.id.tv_compute_detail_2:
			Intent intent = new Intent(context,ComputeDetailActivity.class);
			// Ids are passed to the next screen as strings through concatenation.
			intent.putExtra("extra_active_id", ""+product.active_id);
			context.startActivity(intent);
			break;
		case R.id.tv_look_num:
			fetchBuyCodes();
			break;
		case R.id.ll_detail:
			Intent i = new Intent();
			i.putExtra("extra_title", "商品详情");
			i.putExtra("extra_url", product.content_url); 
			i.setClass(context, WebViewActivity.class);
			context.startActivity(i);
			break;
		case R.id.ll_past_result:
			Intent pastIntent = new Intent(context, PastResultActivity.class);
			pastIntent.putExtra("extra_product_id", ""+product.product_id);
			context.startActivity(pastIntent);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Builds a CachedRequestTask for this activity id and attaches a ShowCodeDialogListener, which
	 * gets both this page and the task. The listener is set before execute so the result has
	 * somewhere to go.
	 */
	private void fetchBuyCodes() {
		if (context == null || product == null) {
			return;
		}
		
		CachedRequestTask cachedRequestTask = new CachedRequestTask(context, OneShopApi.winnerActiveLog(product.active_id));
		cachedRequestTask.setLoadListener(new ShowCodeDialogListener(this, cachedRequestTask));
		cachedRequestTask.execute();
	}

	/**
	 * Created during construction, so it posts to that thread's Looper, the one the views were
	 * built on.
	 */
	Handler handler = new Handler();
	/**
	 * Posted by updateBanner; AutoScrollTask is given this page.
	 */
	Runnable scrollRunnable = new AutoScrollTask(this);
	
	/**
	 * Banner pages; instantiateFirstOrLastItem keeps two cached views, one for the leading edge copy
	 * and one for the trailing one, so the loop wrapper can recycle them.
	 */
	class BannerAdapter extends PagerAdapter implements LoopPagerAdapter.BoundaryItemLife {
		
		/**
		 * Slot 0 holds the leading boundary copy and slot 1 the trailing one; each is inflated
		 * only the first time it is needed.
		 */
		private View[] reusableViews = new View[2];
		/**
		 * Image urls in display order; setImages clears and refills this list.
		 */
		protected List<String> urls = new ArrayList<String>();
		
		private BannerAdapter() {
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
		
		@Override
		public int getCount() {
			// An empty list still reports one page. instantiateItem then inflates page 0 without
			// adding it to the container, because 0 is not below the list size.
			int i = this.urls.size();
			if (i <= 0) {
				i = 1;
			}
			return i;
		}
		
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Out-of-range positions fall back to page 0.
			if ((position < 0) || (position > getCount())) {
				position = 0;
			}
			// Normal pages get a freshly inflated view on every call; only the boundary copies
			// reuse views.
			View dirtyView = View.inflate(context, R.layout.simple_banner_asyncimage_view, null);
			AsyncImageView imageView = (AsyncImageView) dirtyView.findViewById(R.id.image);
			
			if (position < this.urls.size()) {
				String url = this.urls.get(position);
				if (url != null) {
					imageView.setImageUrlAndLoad(url);
				}
				container.addView(dirtyView);
			} 
			return dirtyView;
		}
		
		public void setImages(Image[] images) {
			if (images != null) {
				this.urls.clear();
				for (int i = 0; i < images.length; i++) {
					this.urls.add(images[i].img);
				}
				// The indicator's page count is updated before the adapter notifies the pager.
				indicator.setPageCount(urls.size());
				notifyDataSetChanged();
			}
		}
		
		@Override
		public Object instantiateFirstOrLastItem(ViewGroup container, int position, boolean isFirst) {
			// Slot 0 serves the leading edge copy, slot 1 the trailing one; the same cached view is
			// added again each time it is handed out.
			int index = isFirst ? 0 : 1;
			
			View dirtyView = this.reusableViews[index];
			// A position past the list gives a null url, and then the cached view keeps whatever
			// image it showed before.
			String url = position < urls.size() ? this.urls.get(position) : null;
			
			if (dirtyView == null) {
				this.reusableViews[index] = View.inflate(context, R.layout.simple_banner_asyncimage_view, null);
				dirtyView = this.reusableViews[index];
			}
			
			AsyncImageView imageView = (AsyncImageView) dirtyView.findViewById(R.id.image);
			
			if (url != null) {
				imageView.setImageUrlAndLoad(url);
			} 
			
			container.addView(dirtyView);
			return dirtyView;
		}
		
		
		@Override
		public void destroyFirstOrLastItem(ViewGroup container, int position, boolean isFirst, Object object) {
			// Boundary copies are removed like normal pages; the cached view stays in
			// reusableViews and is added again next time.
			destroyItem(container, position, object);
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only View objects are removed, which matches what both instantiate methods return.
			if (object instanceof View) {
				container.removeView((View) object);
			} 
		}
		}
}
