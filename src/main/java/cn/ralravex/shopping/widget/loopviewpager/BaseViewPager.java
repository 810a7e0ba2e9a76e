/*
 * Makes a ViewPager scroll between pages with a fixed duration and a shared ease-out interpolator.
 * setScrollDuration uses reflection to replace the pager's internal scroller with a
 * FixedDurationScroller, which ignores the duration each scroll asks for.
 */
package cn.ralravex.shopping.widget.loopviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * 扩展了原生的ViewPager，以支持
 * 1、改变viewpager的滚动时的speed
 */
public class BaseViewPager extends ViewPager {

	public BaseViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaseViewPager(Context context) {
		super(context);
	}

	/**
	 * viewpager滚动时使用的插值器
	 */
	private static final Interpolator scrollInterpolator = new ScrollInterpolator();

	/**
	 * 更改viewpager的滚动动画时间
	 * @param duration 0 移除滚动动画
	 */
	public boolean setScrollDuration(int duration) {
		// Returns false and logs if the field cannot be found or set; the pager then keeps its own
		// scroller.
		boolean valid = true;
		try {  
			Field mScroller;
			// Replaces the value of ViewPager's declared field "mScroller" on this instance. The new
			// scroller applies scrollInterpolator to every scroll.
			mScroller = ViewPager.class.getDeclaredField("mScroller");  
			mScroller.setAccessible(true);
			FixedDurationScroller scroller = new FixedDurationScroller(getContext(), scrollInterpolator, duration);
			mScroller.set(this, scroller);
		} catch (Throwable e) {
			valid = false;
			Log.v("BaseViewPager", "fail to change viewpage's scroll duration. ", e);
		}
		
		return valid;
	}
	
	/**
	 * 定长滚动（滚动时间相同）
	 *
	 */
	private static class FixedDurationScroller extends Scroller {

		/**
		 * The constructor overwrites this value, and every scroll uses it; for example,
		 * setScrollDuration(600) makes each page change take 600 ms.
		 */
		private int duration = 250;

		public FixedDurationScroller(Context context, Interpolator interpolator, int duration) {
			super(context, interpolator);
			this.duration = duration;
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy, int duration) {
			// The duration passed by the caller is dropped in favour of the fixed one.
			super.startScroll(startX, startY, dx, dy, this.duration);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy) {
			super.startScroll(startX, startY, dx, dy, duration);
		}
		
	}
	
}
