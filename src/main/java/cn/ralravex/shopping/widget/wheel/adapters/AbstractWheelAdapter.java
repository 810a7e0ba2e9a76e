package cn.ralravex.shopping.widget.wheel.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Text rows for a WheelView: one TextView per item, filled from getItemText.
 */
public abstract class AbstractWheelAdapter {

	protected Context context;
	private int textSize = 18;

	protected AbstractWheelAdapter(Context context) {
		this.context = context;
	}

	/** Text size of the rows, in sp. */
	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	public abstract int getItemsCount();

	protected abstract CharSequence getItemText(int index);

	/**
	 * Formats a row after its text is set; subclasses may change colours and padding.
	 */
	protected void configureTextView(TextView view) {
		// Runs each time a row is filled, so a reused view is restyled and a new text size reaches
		// it on the next draw.
		view.setTextColor(0xFF585858);
		view.setGravity(Gravity.CENTER);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		view.setSingleLine(true);
	}

	/**
	 * The row for index, reusing convertView when it is a TextView; null outside the items.
	 */
	public View getItemView(int index, View convertView, ViewGroup parent) {
		// The null return lets WheelView leave slots past either end blank.
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		// A view of any other type is replaced, not reused.
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		CharSequence text = getItemText(index);
		// A null text shows as an empty row.
		view.setText(text == null ? "" : text);
		configureTextView(view);
		return view;
	}
}
