/*
 * ViewPager whose touch paging is off by default. While noScroll is true it neither intercepts nor
 * consumes touches, so children receive the gestures and pages change only through calls such as
 * setCurrentItem.
 */
package cn.ralravex.shopping.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 不会与其中的一些自定义手势触发冲突的ViewPager
 */
public class NoScrollViewPager extends ViewPager {

    /**
     * Starts true, so swiping stays disabled until setNoScroll(false).
     */
    private boolean noScroll = true;

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false hands the event back, so the pager never reacts to it.
        if (noScroll) {
            return false;
        } else
            return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (noScroll) {
            return false;
        } else
            return super.onInterceptTouchEvent(ev);
    }
}
