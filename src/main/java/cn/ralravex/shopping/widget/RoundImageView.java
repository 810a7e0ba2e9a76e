/*
 * Image view that rounds every bitmap passed through setImageBitmap before showing it.
 */
package cn.ralravex.shopping.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.briletia.common.util.BitmapUtil;

public class RoundImageView extends ImageView{

	private int roundFactor = 10;
	
	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public void setImageBitmap(Bitmap bitmap) {
		// The value passed is the width divided by roundFactor in integer math: 300 pixels gives
		// 30, 9 pixels gives 0. A null bitmap passes through unchanged.
		bitmap = bitmap != null ? BitmapUtil.roundBitmap(bitmap, bitmap.getWidth()/this.roundFactor):bitmap;
		super.setImageBitmap(bitmap);
	}
	
	
	
}
