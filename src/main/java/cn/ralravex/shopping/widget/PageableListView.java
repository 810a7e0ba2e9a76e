/*
 * Wraps a ListView so its data loads one page at a time. It puts a loading bar in a footer and
 * reads the adapter's list through DataSource. When scrolling reaches the last data row while more
 * items remain, it asks PageLoadListener for the next page id. The caller answers with appendPage
 * and setLoadingState, and must call setPageInfo first: totalCount starts at zero, so nothing
 * loads until the total exceeds the list size. A failed load turns auto-loading off until the bar
 * is tapped.
 */
package cn.ralravex.shopping.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.briletia.common.util.AppLog;
import cn.ralravex.shopping.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PageableListView<T> implements OnClickListener,
		OnScrollListener, OnItemClickListener {

	/**
	 * The list returned by the adapter's getData; appendPage and setData change it in place and
	 * then notify the adapter.
	 */
	private List<T> data;
	private OnScrollListener scrollListener;
	private OnItemClickListener itemClickListener;

	private ListView listView;
	private Context context;
	private FrameLayout footerContainer;
	private BaseAdapter adapter;
	private PageLoadListener<T> pageListener;

	private PageLoadingBar loadingBar;

	private boolean autoLoadEnabled = true;
	private int pageOffset = 0;
	/**
	 * These are starting values until setPageInfo. With totalCount 0, hasMoreData is false and
	 * nextPageId returns -1.
	 */
	private int pageCount = Integer.MAX_VALUE/2;
	private int pageSize = 20;
	private int totalCount = 0;

	public PageableListView(ListView listView) {
		this.listView = listView;
		context = listView.getContext();

		// The footer container is added once, here, so later bar swaps only replace its child.
		footerContainer = new FrameLayout(context);
		this.listView.addFooterView(footerContainer);

		this.setLoadingBar(createLoadingBar());

		// An adapter already on the list is adopted, and must then implement DataSource or
		// setAdapter throws.
		if (listView.getAdapter() instanceof BaseAdapter) {
			setAdapter((BaseAdapter) listView.getAdapter());
		}
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(this);
	}

	public void setAdapter(BaseAdapter adapter) {
		// Paging reads the backing list through getData, so any other adapter is refused.
		if (!(adapter instanceof DataSource)) {
			throw new RuntimeException(
					"PageableListView must use a DataSource adapter");
		}
		this.adapter = adapter;
		this.listView.setAdapter(adapter);
		data = ((DataSource<T>) adapter).getData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (view == loadingBar && loadingBar.getVisibility() == View.VISIBLE)
			loadingBar.performClick();

		// The caller's item listener receives every click without filtering.
		if (itemClickListener != null)
			itemClickListener.onItemClick(parent, view, position, id);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
			AppLog.log("Touch Scroll");
		}

		if (scrollListener != null)
			scrollListener.onScrollStateChanged(view, scrollState);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Assume have footer view by default
		totalItemCount -= listView.getFooterViewsCount()
				+ listView.getHeaderViewsCount();
		// Footer and header rows are subtracted so only data rows count. Example: 20 data rows
		// plus the footer give 21, reduced to 20, and loading starts once first visible plus
		// visible count reaches 20. The caller's scroll listener receives the reduced count.
		if (totalItemCount > 0
				&& firstVisibleItem + visibleItemCount >= totalItemCount
				&& data != null && !data.isEmpty() && autoLoadEnabled
				&& hasMoreData()) {
			loadNextPage();
		}

		if (scrollListener != null)
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
	}

	@Override
	public void onClick(View v) {
		// state 2: loading failed, retry
		if (v == loadingBar && loadingBar.getLoadingState() == 2) {
			// Retrying asks for the same page again, since nextPageId derives the id from how many
			// items are held. It then turns auto-loading back on after the error state switched it
			// off.
			loadNextPage();
			setAutoLoadEnabled(true);
		}
	}

	private void loadNextPage() {
		// The id may be -2 or -1 here and is passed to the listener unchanged.
		int pageId = nextPageId();
		if (pageListener != null)
			pageListener.onPageLoad(this, pageId);
	}

	// -2: no data list, -1: all data loaded
	private int nextPageId() {
		if (data == null) {
			return -2;
		}
		int dataSize = data.size();
		if (dataSize >= totalCount) {
			return -1;
		}

		// The id is the number of full pages held plus the offset: 45 items at pageSize 20 with
		// offset 1 gives 45 / 20 + 1 = 3.
		return dataSize / pageSize + pageOffset;
	}

	private boolean hasMoreData() {
		return data != null && data.size() < totalCount;
	}

	public void setScrollListener(OnScrollListener scrollListener) {
		this.scrollListener = scrollListener;
	}

	public void setItemClickListener(OnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	public void setPageListener(PageLoadListener<T> pageListener) {
		this.pageListener = pageListener;
	}

	public void setAutoLoadEnabled(boolean autoLoadEnabled) {
		this.autoLoadEnabled = autoLoadEnabled;
	}

	public void setLoadingState(int state) {
		if (loadingBar != null) {
			loadingBar.setLoadingState(state);
		}
	}

	public void setPageInfo(int totalCount, int pageSize) {
		// An offset of 0 makes page ids count from zero.
		this.setPageInfo(totalCount, pageSize, 0);
	}

	public void setPageInfo(int totalCount, int pageSize, int pageOffset) {
		this.pageOffset = pageOffset;
		this.totalCount = totalCount;
		// pageSize is clamped to at least 1, so this division and the one in nextPageId never
		// divide by zero. 45 items at size 20 gives ceil(2.25) = 3 pages.
		this.pageSize = Math.max(1, pageSize);
		this.pageCount = (int) Math.ceil(1.0 * this.totalCount / this.pageSize);
	}

	public void appendPage(int pageId, List<T> pageData) {
		AppLog.log("pageId=" + pageId + ", " + this.pageCount);
		// A page is dropped when there is no list or no page data, or when its id is negative or
		// at least offset + pageCount. With offset 1 and 3 pages, ids 0 to 3 pass.
		if (pageData == null || data == null || pageId < 0 || pageId >= (this.pageOffset + this.pageCount)) {
			return;
		}

		for (T item : pageData) {
			// Null items and items already present by equals are skipped, so a page delivered
			// twice adds nothing. contains makes each append cost grow with the list size.
			if (item != null && !data.contains(item)) {
				data.add(item);
			}
		}
		adapter.notifyDataSetChanged();
	}

	public void setData(List<T> newData) {
		// A null new list leaves the data as it is instead of clearing it.
		if (newData == null || data == null)
			return;

		data.clear();
		data.addAll(newData);
		adapter.notifyDataSetChanged();
	}

	public void setLoadingBar(PageLoadingBar loadingBar) {
		this.loadingBar = loadingBar;
		// A new bar takes this object as its click listener and replaces whatever the footer held.
		// Passing null clears the field but leaves the old bar in the footer.
		if (this.loadingBar != null) {
			this.loadingBar.setOnClickListener(this);
			footerContainer.removeAllViews();
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			footerContainer.addView(this.loadingBar, lp);
		}
	}

	public PageLoadingBar createLoadingBar() {
		DefaultLoadingBar loadingBar = new DefaultLoadingBar(context);
		// The default bar stays hidden until a loading state is set.
		loadingBar.setVisibility(View.GONE);
		loadingBar.setOnClickListener(this);

		return loadingBar;
	}

	public interface PageLoadListener<T> {

		public void onPageLoad(PageableListView<T> lv, int pageId);

	}

	public interface DataSource<T> {

		public List<T> getData();

	}

	/**
	 * Contract for a footer bar. The default bar and onClick read its states as 0 ready, 1
	 * loading, 2 failed and 3 no more data.
	 */
	public static abstract class PageLoadingBar extends FrameLayout {

		public PageLoadingBar(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
		}

		public PageLoadingBar(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public abstract void setDefaultVisibility(int defaultVisibility);

		public abstract int getLoadingState();

		public abstract void setLoadingState(int state);

		public abstract void setText(String text);
	}

	private class DefaultLoadingBar extends PageLoadingBar {

		protected TextView textView;
		protected ProgressBar progressBar;

		/**
		 * Starts at 0, but the constructor does not apply any state, so the bar keeps its
		 * constructed look until setLoadingState runs.
		 */
		private int loadingState;
		@SuppressLint("UseSparseArrays")
		private Map<Integer, String> messages = new HashMap<Integer, String>();

		private int defaultVisibility = View.GONE;

		public DefaultLoadingBar(Context context, AttributeSet attrs) {
			super(context, attrs);

			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			inflater.inflate(getLayoutId(), this);

			bindViews();

			messages.put(0, "点击刷新");
			messages.put(1, "数据读取中");
			messages.put(2, "加载失败，点击重试");
			messages.put(3, "没有更多数据了");
		}

		public DefaultLoadingBar(Context context) {
			this(context, null);
		}

		@Override
		public void setDefaultVisibility(int defaultVisibility) {
			this.defaultVisibility = defaultVisibility;
			// Reapplies the current state so the new default visibility shows at once while in
			// state 0.
			setLoadingState(loadingState);
		}

		@Override
		public int getLoadingState() {
			return loadingState;
		}

		@Override
		public void setLoadingState(int state) {
			this.loadingState = state;

			// Loading disables taps and shows the spinner. The error state also turns off the
			// enclosing list's auto-loading. No-more-data hides the bar, and ready uses the
			// configured default visibility. Any other value changes only the text.
			switch (loadingState) {
			case 1: // loading
				setEnabled(false);
				setVisibility(View.VISIBLE);
				if (progressBar != null)
					progressBar.setVisibility(View.VISIBLE);
				break;
			case 3: // no more data
				setEnabled(false);
				setVisibility(View.GONE);
				if (progressBar != null)
					progressBar.setVisibility(View.INVISIBLE);
				break;
			case 2: // error
				setEnabled(true);
				setVisibility(View.VISIBLE);
				PageableListView.this.setAutoLoadEnabled(false);
				if (progressBar != null)
					progressBar.setVisibility(View.GONE);
				break;
			case 0: // ready
				setEnabled(true);
				setVisibility(defaultVisibility);
				if (progressBar != null)
					progressBar.setVisibility(View.GONE);
				break;
			default:
				break;
			}

			// States without a message show empty text.
			String currMessage = messages.get(loadingState);
			if (currMessage == null)
				currMessage = "";

			setText(currMessage);
		}

		@Override
		public void setText(String text) {
			if (textView != null) {
				textView.setText(text);
			}
		}

		protected int getLayoutId() {
			return R.layout.widget_refresh_bar;
		}

		/**
		 * Looks up the platform ids text1 and progress, so a layout from an overriding getLayoutId
		 * needs those ids. Missing views are tolerated by the null checks elsewhere.
		 */
		protected void bindViews() {
			textView = (TextView) findViewById(android.R.id.text1);
			progressBar = (ProgressBar) findViewById(android.R.id.progress);
		}
	}
}
