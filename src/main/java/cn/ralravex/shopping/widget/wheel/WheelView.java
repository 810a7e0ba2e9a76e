/*
 * Draws the adapter's text rows straight onto its own canvas, with currentItem in the middle row
 * and all rows shifted by scrollOffset while a drag is under way. onTouchEvent turns drags into
 * scrollOffset and, on release, turns the offset or the tap position into a target index, clamps
 * it to the items and passes it to setCurrentItem, which reports the change to the changing
 * listeners. The row height is measured from item 0, cached, and used by onMeasure, onDraw and the
 * touch handling alike. Row views are reused per on-screen slot in rowViews, which setViewAdapter
 * empties.
 */
package cn.ralravex.shopping.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import cn.ralravex.shopping.widget.wheel.adapters.AbstractWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker: the current item sits in the middle row, its neighbours above and below. A drag
 * moves the rows and snaps to the nearest item on release; a tap on a row selects it.
 */
public class WheelView extends View {

	private AbstractWheelAdapter viewAdapter;
	private int currentItem;
	private int visibleItems = 5;
	private int itemHeight;

	private Drawable wheelBackground;
	private Drawable wheelForeground;
	private GradientDrawable topShadow;
	private GradientDrawable bottomShadow;

	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<View> rowViews = new ArrayList<View>();

	/** How far the rows are dragged down from their resting place, in pixels. */
	private float scrollOffset;
	/**
	 * downY is where the gesture began and decides when the touch slop is passed; lastY is the
	 * previous move position, so each move adds only its own delta.
	 */
	private float downY;
	private float lastY;
	private boolean dragging;
	private int touchSlop;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * Cached rows came from the old adapter, so they are dropped and rebuilt on the next draw.
	 */
	public void setViewAdapter(AbstractWheelAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		rowViews.clear();
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Selects an item and tells the changing listeners; an index outside the items is ignored.
	 */
	public void setCurrentItem(int index) {
		if (viewAdapter == null || index < 0 || index >= viewAdapter.getItemsCount() || index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		invalidate();
		// Iterating over a copy lets a listener add listeners during the callback without a
		// ConcurrentModificationException.
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
			listener.onWheelChanged(this, old, index);
		}
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void setWheelBackground(int resource) {
		wheelBackground = getResources().getDrawable(resource);
		invalidate();
	}

	/** Drawn over the middle row. */
	public void setWheelForeground(int resource) {
		wheelForeground = getResources().getDrawable(resource);
		invalidate();
	}

	/** Colours of the shades over the top and bottom rows, from the edge to the middle. */
	public void setShadowColor(int start, int middle, int end) {
		int[] colors = new int[]{start, middle, end};
		topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
		bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
		invalidate();
	}

	private int getItemHeight() {
		// Item 0 is measured once with unbounded specs, and the result is kept for every later
		// call.
		if (itemHeight == 0 && viewAdapter != null && viewAdapter.getItemsCount() > 0) {
			View row = viewAdapter.getItemView(0, null, null);
			int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			row.measure(unspecified, unspecified);
			itemHeight = row.getMeasuredHeight();
		}
		// With no items, or a row that measures 0 high, 40 dp is used instead; at density 2 that
		// is 80 px.
		return itemHeight > 0 ? itemHeight : (int) (40 * getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With no width given, the wheel is three rows wide, e.g. 240 px for 80 px rows.
		int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
				? getItemHeight() * 3 : MeasureSpec.getSize(widthMeasureSpec);
		// Asks for visibleItems rows, e.g. 5 × 80 = 400 px, and resolveSize lets the parent's spec
		// cap that.
		setMeasuredDimension(width, resolveSize(getItemHeight() * visibleItems, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		int rowHeight = getItemHeight();
		// Top of the middle row; with a 400 px view and 80 px rows it is 160.
		int centerTop = (height - rowHeight) / 2;
		if (wheelBackground != null) {
			wheelBackground.setBounds(0, 0, width, height);
			wheelBackground.draw(canvas);
		}
		if (viewAdapter != null) {
			// Row range that covers the view: with centerTop 160 and no offset, first is
			// currentItem − ceil(160/80) = currentItem − 2 and last is currentItem + ceil(240/80)
			// = currentItem + 3; dragging down 30 px makes ceil(190/80) = 3, so one more row above
			// comes into view.
			int first = currentItem - (int) Math.ceil((centerTop + scrollOffset) / rowHeight);
			int last = currentItem + (int) Math.ceil((height - centerTop - scrollOffset) / rowHeight);
			for (int index = first; index <= last; index++) {
				int slot = index - first;
				View cached = slot < rowViews.size() ? rowViews.get(slot) : null;
				// Indices before 0 or past the last item get null from the adapter and are
				// skipped, leaving blank space at the ends.
				View row = viewAdapter.getItemView(index, cached, null);
				if (row == null) {
					continue;
				}
				// The list is padded so set() works for a slot past its end.
				while (rowViews.size() <= slot) {
					rowViews.add(null);
				}
				rowViews.set(slot, row);
				row.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(rowHeight, MeasureSpec.EXACTLY));
				row.layout(0, 0, width, rowHeight);
				canvas.save();
				// Row top = centerTop + (index − currentItem) × rowHeight + scrollOffset; the row
				// after the current one at rest lands at 160 + 80 = 240.
				canvas.translate(0, centerTop + (index - currentItem) * rowHeight + scrollOffset);
				row.draw(canvas);
				canvas.restore();
			}
		}
		if (wheelForeground != null) {
			wheelForeground.setBounds(0, centerTop, width, centerTop + rowHeight);
			wheelForeground.draw(canvas);
		}
		// setShadowColor creates both shades together, so checking the top one is enough.
		if (topShadow != null) {
			topShadow.setBounds(0, 0, width, centerTop);
			topShadow.draw(canvas);
			bottomShadow.setBounds(0, centerTop + rowHeight, width, height);
			bottomShadow.draw(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || viewAdapter == null) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = lastY = event.getY();
			dragging = false;
			if (getParent() != null) {
				// Stops a scrolling parent from taking over the vertical drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Movement within the touch slop stays a tap, so a slightly shaky press still selects
			// a row.
			if (!dragging && Math.abs(event.getY() - downY) > touchSlop) {
				dragging = true;
			}
			if (dragging) {
				scrollOffset += event.getY() - lastY;
				lastY = event.getY();
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
			int rowHeight = getItemHeight();
			int target;
			if (dragging) {
				// Dragging down shows earlier items: 130 px with 80 px rows rounds 1.625 to 2,
				// giving currentItem − 2.
				target = currentItem - Math.round(scrollOffset / rowHeight);
			} else {
				// A tap picks the row under it: at y = 250 in a 400 px view, (250 − 160) / 80 =
				// 1.125 floors to 1, giving currentItem + 1; taps above the middle row give
				// negative steps.
				target = currentItem + (int) Math.floor((event.getY() - (getHeight() - rowHeight) / 2f) / rowHeight);
			}
			// Clamps to the items; with no items this yields 0, which setCurrentItem then ignores.
			target = Math.max(0, Math.min(target, viewAdapter.getItemsCount() - 1));
			// The offset is cleared before setCurrentItem so the redraw puts rows at their resting
			// places around the new item.
			scrollOffset = 0;
			dragging = false;
			invalidate();
			setCurrentItem(target);
			break;
		// A cancelled gesture snaps back without changing the selection.
		case MotionEvent.ACTION_CANCEL:
			scrollOffset = 0;
			dragging = false;
			invalidate();
			break;
		}
		// Returning true keeps the rest of the gesture coming to this view.
		return true;
	}
}
