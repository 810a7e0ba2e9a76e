/*
 * A TextView that loads a typeface named in XML through TypefaceCache and can shorten or shrink
 * its text to fit limits. setTextWithLimit first cuts the text to maxEms characters plus an
 * ellipsis. Then, when textWidthLimit is positive, it steps the text size down by 2 dp until a
 * separate Paint reports a width within the limit. The limits come from XML attributes or from
 * setMaxEms and setTextWidthLimit; plain setText does not apply them.
 */
package cn.ralravex.shopping.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import cn.briletia.common.util.DisplayUtil;
import cn.ralravex.shopping.R;
import cn.ralravex.shopping.util.TypefaceCache;

public class FontTextView extends TextView {

	private Paint measurePaint;
	/**
	 * Stays 1.0 when the view is built without attributes, making the shrink step 2 px.
	 */
	private float density = 1.0f;
	private float textWidthLimit;
	private int maxEms; 

	public FontTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	public FontTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public FontTextView(Context context) {
		super(context);
		init(context, null);
	}

	private void init(Context context, AttributeSet attrs) {
		measurePaint = new Paint();
		if (attrs != null) {
			density = DisplayUtil.getDensity(context);
			
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FontTextView, 0, 0);
			String typefacFileName = a.getString(R.styleable.FontTextView_typefaceFile);
			// A default of -1 for either limit means no limit is applied.
			textWidthLimit = a.getDimension(R.styleable.FontTextView_textWidthLimit, -1);
			maxEms = a.getInt(R.styleable.FontTextView_maxEmsLimit, -1);
			a.recycle();
			
			TypefaceCache typefaceCache = TypefaceCache.getInstance(context);
			Typeface typeface = typefaceCache.loadTypeface(typefacFileName);
							
			if(typeface != null) {
				setTypeface(typeface);
			}
		}

	}

	@Override
	public void setMaxEms(int maxEms) {
		this.maxEms = maxEms;
	}
	
	public void setTextWidthLimit(int widthLimit) {
		textWidthLimit = widthLimit;
		// Reapplies the new limit to the current text right away.
		if (textWidthLimit > 0) {
			setTextWithLimit(getText());
		}
	}

	public void setTextWithLimit(CharSequence text) {
		if (text == null) {
			return;
		}
		
		if (maxEms > 0 && text.length() > maxEms) {
			// Example: maxEms 5 and "abcdefgh" give "abcde...", 8 characters in all.
			text = text.subSequence(0, maxEms) + "...";
		}
		
		if (textWidthLimit <= 0 || text.length() <= 0) {
			super.setText(text);
			return;
		}

		float fitSize = measureFitSize(text);

		// The fitted size is applied in pixels after the text is set, so it replaces any size set
		// earlier.
		setText(text);
		if (fitSize > 0) {
			setTextSize(TypedValue.COMPLEX_UNIT_PX, fitSize);
		}
	}
	
	/**
	 * measure the fit text size under textWidthLimit.
	 * 
	 * @return The text size(px) fit to textWidthLimit, return -1 for normal
	 *         size.
	 */
	private float measureFitSize(CharSequence text) {		
		float ret = -1;
		
		if (textWidthLimit <= 0 || text == null) {
			return ret; // normal size
		}
		
		float textSize = getTextSize();
		float textWidth = measureTextWidth(textSize, text);

		if (textWidth <= textWidthLimit) {
			return ret; // normal
		}
		
		float textSizeStep = 2 * density;
		// measureTextWidth returns 0 once the size drops to zero or below, which ends the loop.
		// Example: size 30 px at density 2 tries 26, 22 and so on until the width fits.
		while (textWidth > textWidthLimit) {
			textSize -= textSizeStep;
			textWidth = measureTextWidth(textSize, text);
		}
		
		// a negative size means no fitting size was found
		if (textSize < 0) {
			ret = -1;
		} else {
			ret = textSize;
		}

		return ret;
	}
	
	private float measureTextWidth(float textSize, CharSequence text) {
		if (text == null || textSize <= 0) {
			return 0;
		}
		
		measurePaint.setTextSize(textSize);
		return measurePaint.measureText(text + "");
	}
}
