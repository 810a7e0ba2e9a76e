/*
 * Progress bar paired with a label that shows the same value as a percentage, both inflated from
 * one layout into this linear layout.
 */
package cn.ralravex.shopping.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.ralravex.shopping.R;

public class ProgressBarWithText extends LinearLayout {
	private ProgressBar progressBar;
	private TextView progressText;
	
	public ProgressBarWithText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public ProgressBarWithText(Context context) {
		this(context, null);
	}
	private void init(Context context) {
		// The layout is attached to this view, so both children can be found by id right after.
		LayoutInflater.from(context).inflate(R.layout.widget_progressbar, this, true);
		this.progressBar = (ProgressBar)findViewById(R.id.pb_progress);
		this.progressText = (TextView)findViewById(R.id.tv_progress);
	}
	
	public void setProgress(int progress){
		this.progressBar.setProgress(progress);
		// The bar gets the raw value and the label adds a percent sign, so 45 shows as 45%, with
		// no clamping to the bar's range.
		this.progressText.setText(progress+"%");
	}
}
