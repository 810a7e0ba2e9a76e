/*
 * ImageView that draws its bitmap as a circle of the configured radius, with an optional stroked
 * border. onDraw crops the bitmap to a centered square and rounds it with BitmapUtil. It then
 * scales the result to the smaller of the padded area and the circle diameter and offsets it to
 * the center. With radius 0 a bitmap drawable is not drawn at all, and with no drawable the normal
 * ImageView drawing runs.
 */
package cn.ralravex.shopping.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import cn.briletia.common.util.BitmapUtil;
import cn.ralravex.shopping.R;

/**
 * @ClassName: CricleImageView
 * @Description: 圆形的图片控件
 */
public class CricleImageView extends ImageView {

  //圆的半径,如果大于0说明要画圆,其值为圆的半径,默认不画(值为０)
  private float radius = 0;
  //生成的圆形图片大小的除数(即：大小改为图片原来的1/sampleSize),默认为１
  private int sampleSize = 1;
  //是否需要画边框(默认不画)
  private boolean borderEnabled = false;
  //边框颜色,默认为白色
  private int borderColor = 0;
  //边框的宽度
  private float borderWidth;

  /**
   * Attributes come from R.styleable.CricleImageView. The border color defaults to white.
   */
  public CricleImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CricleImageView, 0, 0);
    radius = a.getDimensionPixelSize(R.styleable.CricleImageView_circleRadius, 0);
    sampleSize = a.getInteger(R.styleable.CricleImageView_sampleSize, 1);
    borderColor = a.getColor(R.styleable.CricleImageView_borderColor, Color.WHITE);
    borderEnabled = a.getBoolean(R.styleable.CricleImageView_borderEnabled, false);
    borderWidth = a.getDimensionPixelSize(R.styleable.CricleImageView_borderWidth, 0);
    a.recycle();
  }

  @Override protected void onDraw(Canvas canvas) {

    // Anti-aliasing and bitmap filtering smooth the edge of the scaled circle.
    canvas.setDrawFilter(
        new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
    BitmapDrawable bmpDraw = (BitmapDrawable) (getDrawable());
    if (bmpDraw == null) {
      super.onDraw(canvas);
    } else if (radius > 0) {
      drawCircleBitmap(bmpDraw, canvas);
    }
  }

  //画圆形图片
  private void drawCircleBitmap(BitmapDrawable bmpDraw, Canvas canvas) {
    //获取资源图片
    Bitmap bmp = bmpDraw.getBitmap();

    //截取中心位图
    Bitmap src = cutCenterBitmap(bmp);
    if (src == null) return;
    //生成圆形位图
    Bitmap roundBmp = BitmapUtil.roundBitmap(src, src.getWidth() / sampleSize);

    Matrix matrix = new Matrix();//用于变形矩阵
    float dx, dy;//偏移量
    float w = getWidth() - getPaddingLeft() - getPaddingRight();
    float h = getHeight() - getPaddingBottom() - getPaddingTop();
    // Example: a 200x300 content area, radius 80 and a rounded bitmap 400 wide give min(200, 300,
    // 160) = 160 and a scale of 0.4, so the circle is drawn 160 px across.
    float scale = Math.min(Math.min(w, h), radius * 2) / roundBmp.getWidth();
    matrix.postScale(scale, scale);//设置变形矩阵：缩放

    if (Math.max(h, w) >= radius * 2) {
      // These offsets center the diameter-sized box in the padded area. In the example, dx = (200
      // - 160) / 2 = 20 and dy = (300 - 160) / 2 = 70. A side shorter than the diameter gives a
      // negative offset, which is clamped to 0 below.
      dx = (w - radius * 2) / 2;
      dy = (h - radius * 2) / 2;
    } else {
      dx = dy = 0;
    }
    dx = dx < 0 ? 0 : dx;
    dy = dy < 0 ? 0 : dy;

    // After this translation, later drawing on the canvas is relative to the circle's box.
    canvas.translate(getPaddingLeft() + dx, getPaddingTop() + dy);
    //利用矩阵画图
    canvas.drawBitmap(roundBmp, matrix, null);
    // The border is a stroked circle of the same radius, drawn over the image.
    if (borderEnabled) {
      Paint paint = new Paint();
      paint.setColor(borderColor);
      paint.setAntiAlias(true);
      paint.setStrokeWidth(borderWidth);
      paint.setStyle(Paint.Style.STROKE);
      canvas.drawCircle(getWidth() / 2 - getPaddingLeft() - dx, getHeight() / 2 - getPaddingTop() - dy,
          radius, paint);
    }
  }

  /**
   * @Description:将图片以img中心为中心截取正方形图片
   */
  private Bitmap cutCenterBitmap(Bitmap img) {
    if (img == null) {
      Log.d("CricleImageView", "cutCenterBitmap illegal arguments.");
      return img;
    }

    int width = img.getWidth();
    int height = img.getHeight();

    // The longer side is trimmed equally from both ends. For example, 300x200 gives cutx 50 and a
    // 200x200 square, and 200x300 gives cuty 50.
    int subWidth = width - height;
    if (subWidth == 0) {//正方形图片
      return img;
    }
    int cutx = 0;
    int cuty = 0;
    if (subWidth > 0) {//以图片的高为基准截取
      cutx = subWidth / 2;
    } else {//以图片的宽为基准截取
      subWidth = Math.abs(subWidth);
      cuty = subWidth / 2;
    }

    int lenth = Math.min(width, height);
    try {
      img = Bitmap.createBitmap(img, cutx, cuty, lenth, lenth);
    } catch (OutOfMemoryError e) {
      Log.d("CricleImageView", "cutCenterBitmap error for out of memory");
      img = null;
    }
    return img;
  }
}
