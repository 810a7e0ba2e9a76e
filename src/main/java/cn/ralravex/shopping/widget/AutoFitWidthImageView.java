/*
 * ImageView that, when given a bitmap, sets its width to the screen width and scales its height by
 * the same ratio before showing it.
 */
package cn.ralravex.shopping.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.briletia.common.util.DisplayUtil;

public class AutoFitWidthImageView extends ImageView {

  public AutoFitWidthImageView(Context context) {
    super(context);
  }

  public AutoFitWidthImageView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public AutoFitWidthImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override public void setImageBitmap(Bitmap bm) {
    // A null bitmap is ignored, so the previous image stays.
    if (bm != null) {
      int width = DisplayUtil.getScreenWidth(getContext());
      // Example: a screen 1080 wide and a 540x300 bitmap give scale 2.0, so the layout becomes
      // 1080x600.
      float scale = (float) width / (float) bm.getWidth();
      setScaleType(ImageView.ScaleType.CENTER_CROP);
      ViewGroup.LayoutParams lps = getLayoutParams();
      lps.width = width;
      lps.height = (int) (bm.getHeight() * scale);
      setLayoutParams(lps);
      requestLayout();
      super.setImageBitmap(bm);
    }
  }
}
