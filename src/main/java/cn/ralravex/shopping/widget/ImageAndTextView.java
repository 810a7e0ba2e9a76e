/*
 * A LinearLayout that inflates an icon and a caption from widget_image_and_text and offers setters
 * for both. The one-argument constructor passes null attributes on to the two-argument one, so
 * inflation and view lookup happen in one place.
 */
package cn.ralravex.shopping.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralravex.shopping.R;

public class ImageAndTextView extends LinearLayout{
	private ImageView iconView;
	private TextView titleView;

	public ImageAndTextView(Context context) {
		this(context, null);
	}
	
	public ImageAndTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// attachToRoot true makes the inflated views children of this layout, so the lookups below
		// find them.
		LayoutInflater.from(context).inflate(R.layout.widget_image_and_text, this, true);
		
		iconView = (ImageView) findViewById(R.id.image);
		titleView = (TextView) findViewById(R.id.text);
	}
	
	public void setImageResource(int resId) {
		iconView.setImageResource(resId);
	}
	
	public void setText(String str) {
		titleView.setText(str);
	}
}
