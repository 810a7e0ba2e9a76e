/*
 * A ViewGroup that flows its children left to right, wraps to a new row when the width runs out,
 * and builds those children itself from a list of strings. setTextList replaces all children with
 * inflated text views, colours the first entry as a label and, when there are more than eleven
 * entries, makes the last one clickable through a FixGridClickListener given this layout.
 * onMeasure counts rows to get the height, and onLayout places each child from its measured size.
 */
package cn.ralravex.shopping.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.briletia.common.util.DisplayUtil;
import cn.ralravex.shopping.R;
import cn.ralravex.shopping.util.DefaultUtil;

import java.util.List;

/**
 * Lays out its children in rows, wrapping to a new row when the width is used up.
 */
public class FixGridLayout extends ViewGroup{

	/**
	 * Both spacings are in dp and are scaled to pixels once in init; example: density 3 gives 15
	 * px and 6 px.
	 */
	private int horizontalSpacing = 5;
	private int verticalSpacing = 2;

	private Context context;
	private float density;
	
	/**
	 * Set through setShowAll; the clickable last entry's listener is built from this layout.
	 */
	OnShowAllListener showAllListener;
	
	public interface OnShowAllListener {
		void onShowAll();
	}
	
	public FixGridLayout(Context context) {
		super(context);
		init(context);
	}
	
	public FixGridLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public FixGridLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	public void setShowAll(OnShowAllListener listener){
		showAllListener = listener;
	}
	
	private void init(Context context) {
		this.context = context;
		
		density = DisplayUtil.getDensity(this.context);
		horizontalSpacing = (int) (horizontalSpacing * density);
		verticalSpacing = (int) (verticalSpacing * density);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
		
		int count = getChildCount();
		int row = 1;
		int rowHeight = 0;
		int rowWidth = 0;
		// step 1. measure child view
		for (int i = 0; i < count; i++) {
			View v = getChildAt(i);
			measureChild(v, widthMeasureSpec, heightMeasureSpec);
			
			rowWidth += v.getMeasuredWidth() + horizontalSpacing;
			// The row height is taken from the last child measured, and the total height treats
			// every row as that tall. Example: 3 rows of 40 px children with 6 px spacing give
			// (40+6)*3 = 138.
			rowHeight = v.getMeasuredHeight();
			// Wraps at >= here while onLayout wraps only when currX exceeds the width, so the two
			// can disagree on a row that fits exactly.
			if (rowWidth >= parentWidth) {
				row++;
				rowWidth = v.getMeasuredWidth()+horizontalSpacing;
			}
		}
		int height = (rowHeight + verticalSpacing) * row;
		
		// step 2.set measure size
		int width = parentWidth;
		// resolveSize lets an exact or at-most spec from the parent override or cap these computed
		// sizes.
		width = resolveSize(width, widthMeasureSpec);
		height = resolveSize(height, heightMeasureSpec);

		setMeasuredDimension(width, height);

	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		Log.d("FixGridLayout", "changed = " + changed + " left = " + l + " top = " + t + " right = " + r + " bottom = " + b);
		int childCount = getChildCount();
		int row = 0;
		int currX = 0;
		
		for (int i = 0; i < childCount; i++) {
			View childView = getChildAt(i);
			
			int childWidth = childView.getMeasuredWidth();
			int childHeight = childView.getMeasuredHeight();
			currX += horizontalSpacing + childWidth;
			// currY is the child's bottom edge, and each row starts with a vertical gap. Example:
			// height 40, spacing 6, row 1 gives 46 + 46 = 92, so the top is at 52.
			int currY = (verticalSpacing + childHeight) * row + verticalSpacing + childHeight;
			// r - l is this layout's own width, measured against the running right edge.
			if (currX > r - l) {
				// The wrapped child starts the new row, its right edge placed at spacing plus its
				// width.
				currX = horizontalSpacing + childWidth;
				
				row++;
				currY = (verticalSpacing + childHeight) * row + verticalSpacing + childHeight;
			}
			
			
			// currX is the child's right edge, so every child has the horizontal gap on its left.
			childView.layout(currX - childWidth, currY - childHeight, currX, currY);
		}
	}
	
	public void setTextList(List<String> names) {
		// A null or empty list leaves the existing children untouched.
		if (names == null || names.isEmpty()) {
			return;
		}
		removeAllViews();
		int size = names.size();
		for (int i = 0; i < size; i++) {
			String num = names.get(i);
			TextView view;
			
			if (i == 0) {
				view = createNumView(num, getResources().getColor(R.color.gray_dark));
			} else if (i == size - 1 && size > 11) {
				view = createNumView(num, getResources().getColor(R.color.red_dark));
				view.setOnClickListener(new FixGridClickListener(this));
			} else {
				view = createNumView(num, getResources().getColor(R.color.black));
			}
			addView(view);
		}
		
		requestLayout();
		
	}
	
	private TextView createNumView(String num, int textColor) {
		TextView texView = (TextView) View.inflate(context, R.layout.simple_num_textview, null);
		// The text and colour are set only when DefaultUtil.isNotEmpty accepts the string; the
		// text is trimmed first.
		if (DefaultUtil.isNotEmpty(num)) {
			num = num.trim();
			texView.setTextColor(textColor);
			texView.setText(num);
		}
		return texView;
	}
}
