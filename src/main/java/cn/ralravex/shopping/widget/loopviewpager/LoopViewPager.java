/*
 * A ViewPager that loops by wrapping every adapter in a LoopPagerAdapter and gives callers real
 * item indices. The current-item getters and setters convert between real and virtual positions.
 * PageChangeListener, registered once in the constructors, corrects landings on the boundary pages
 * and forwards translated events to the caller's listener. Scrolling can be switched off, which
 * blocks both touch interception and touch handling.
 */
package cn.ralravex.shopping.widget.loopviewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

/**
 * 具备循环滚动功能的viewpager
 * 
 */
public class LoopViewPager extends BaseViewPager {
	private boolean boundaryCaching = false;

	public LoopViewPager(Context context) {
		super(context);
		registerInternalListener();
	}

	public LoopViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		registerInternalListener();
	}

	/**
	 * 如果当前使用的Adapter实现了BoundaryItemLife的接口
	 * 那么当滚动到边界的时候可以开启此功能来达到第一次缓存一次resume的效果
	 * 默认开启是false的
	 * @param caching 相应的逻辑
	 */
	public void setBoundaryCaching(boolean caching) {
		// Can be called before or after setAdapter; the flag is stored and applied to each new
		// LoopPagerAdapter.
		this.boundaryCaching = caching;
		if (null != loopAdapter) {
			loopAdapter.setBoundaryCaching(caching);
		}
	}

	@Override
	public void setAdapter(PagerAdapter adapter) {
		// The adapter must implement BoundaryItemLife, otherwise the LoopPagerAdapter constructor
		// throws.
		loopAdapter = new LoopPagerAdapter(adapter);
		loopAdapter.setBoundaryCaching(boundaryCaching);
		super.setAdapter(loopAdapter);
	}

	/**
	 * !!!注意,调用此方法返回的是实际的PagerAdapter而非自动封装的LoopPagerAdapter
	 * 如果想获取到自动封装的LoopPagerAdapter请使用{@code getLoopPagerAdapter()}方法
	 */
	@Override
	public PagerAdapter getAdapter() {
		// Returns null when no adapter is set.
		return (loopAdapter != null ? loopAdapter.getRealAdapter() : loopAdapter);
	}

	/** 返回LoopPagerAdapter, {@linkplain getAdapter()}*/
	public PagerAdapter getLoopPagerAdapter(){
		return loopAdapter;
	}

	/**
	 * 支持循环功能的PagerAdapter处理
	 */
	LoopPagerAdapter loopAdapter;
	
	@Override
	public int getCurrentItem() {
		// Converts the virtual index to a real one; for example, virtual 4 with 3 items gives 0.
		// Returns 0 when no adapter is set.
		return (loopAdapter != null ? loopAdapter.toRealPosition(super.getCurrentItem()) : 0);
	}

	/**
	 * 设置当前的第几位受PagerAdapter实现中的第几位的影响
	 */
	@Override
	public void setCurrentItem(int item, boolean smoothScroll) {
		// 数据源中的位置转换成viewpager的position
		int realPosition = loopAdapter.toVirtualPosition(item);

		// Needs an adapter for the conversion above; real index 2 becomes virtual 3, and nothing
		// happens if the pager is already there.
		if (super.getCurrentItem() != realPosition) {
			super.setCurrentItem(realPosition, smoothScroll);
		}
	}

	/**
	 * 当给ViewPager设置当前的位置的时候首先会判定当前生效的位置值与传入值比较
	 * 如果相同的就不会进行任何的任何更改了
	 * @param item
	 */
	@Override
	public void setCurrentItem(int item) {
		// Compares real indices and always scrolls smoothly.
		if (getCurrentItem() != item) {
			setCurrentItem(item, true);
		}
	}

	/**
	 * 切换到下一页，已是最后一页时不做任何处理
	 */
	public void moveToNextItem() {
		// Works on virtual positions, so it may step onto the trailing boundary page. With 3
		// items, moving from virtual 3 goes to 4, which PageChangeListener resets to virtual 1
		// once the pager is idle.
		final int next_pos = super.getCurrentItem() + 1;
		final int max_pos = (loopAdapter == null ? 0 : loopAdapter.getCount()) -1;
		if(next_pos <= max_pos){
			super.setCurrentItem(next_pos);
		}
	}

	/**
	 * A field initializer, which runs after the super constructor and before
	 * registerInternalListener is called.
	 */
	private PageChangeListener internalPageListener = new PageChangeListener(this);

	ViewPager.OnPageChangeListener userPageListener;

	/**
	 * 重新设置新的页面切换时的监听器
	 */
	@Override
	public void setOnPageChangeListener(OnPageChangeListener listener) {
		// The caller's listener receives events only through internalPageListener, which is
		// already registered with the pager.
		this.userPageListener = listener;
	}

	/**
	 * 重新注册一次内部切换监听器
	 */
	private void registerInternalListener() {
		super.setOnPageChangeListener(internalPageListener);
	}

	final boolean isEmpty() {
		return loopAdapter == null || loopAdapter.getCount() == 0;
	}

	int getSuperCurrentItem() {
		return super.getCurrentItem();
	}

	/**
	 * 根据需求自动提供是否支持滚动的Flag设置
	 * 默认情况下是true
	 */
	private boolean scrollingEnabled = true;

	/**
	 * 设置是否支持viewpager滚动
	 * @param scrollingEnabled true支持滚动，false不支持滚动
	 */
	public void setScrollingEnable(boolean scrollingEnabled) {
		this.scrollingEnabled = scrollingEnabled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return (!scrollingEnabled ? false : super.onInterceptTouchEvent(ev));
	}

	/**
	 * 处理Touch事件当不支持滚动的时候，直接不让有交互
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// When scrolling is disabled, touches are neither intercepted nor consumed.
		if (!scrollingEnabled) {
			return false;
		}
		// Asks the parent not to intercept for the rest of the gesture, so an enclosing scrolling
		// container does not take the swipe.
		disallowParentIntercept();
		return super.onTouchEvent(ev);
	}

	/**
	 * ViewPager嵌套滚动冲突，只要是统一个方向的滚动让父类不进行间隔否则会造成跳动和跳转。
	 */
	private void disallowParentIntercept() {
		ViewParent parent = getParent();
		if (parent != null) {
			parent.requestDisallowInterceptTouchEvent(true);
		}
	}
}
