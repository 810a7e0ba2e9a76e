/*
 * Draws a row of filled circles, one per page, with the current page in the selected color.
 * Radius, spacing, colors and the starting count come from XML attributes. The count setters
 * change the count and request a new layout, and setCurrentPage moves the highlight and redraws.
 * When not given an exact size, onMeasure sizes the view to fit the row, and onDraw clamps the
 * current page into range before painting.
 */
package cn.ralravex.shopping.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cn.ralravex.shopping.R;

public class CirclePageIndicator extends View {

  /**
   * Paint object used to draw.
   */
  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

  /**
   * Page count.
   */
  private int pageCount;

  /**
   * Radius of the circles.
   */
  private float radius;

  /**
   * Spacing between each circle.
   */
  private float spacing;

  /**
   * Color of the unselected circles.
   */
  private int unselectedColor;

  /**
   * Color of the selected circle.
   */
  private int selectedColor;

  /**
   * Current selected page.
   */
  private int currentPage;

  /**
   * Constructor to deal with xml attributes.
   */
  public CirclePageIndicator(Context context) {
    super(context);
    initAttributes(context, null);
  }

  public CirclePageIndicator(Context context, AttributeSet attrs) {
    super(context, attrs);
    initAttributes(context, attrs);
  }

  public CirclePageIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initAttributes(context, attrs);
  }

  private void initAttributes(Context context, AttributeSet attrs) {
    paint.setStyle(Paint.Style.FILL);

    if (attrs != null) {
      // Read by the R.styleable.CirclePageIndicator_* indexes, since aapt orders a styleable by
      // attr id.
      TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CirclePageIndicator, 0, 0);

      pageCount = a.getInt(R.styleable.CirclePageIndicator_pageCount, 0);

      radius = a.getDimension(R.styleable.CirclePageIndicator_indicatorRadius, 0.0f);
      // Radius is read first so that spacing can default to one circle diameter when its attribute
      // is absent.
      spacing = a.getDimension(R.styleable.CirclePageIndicator_indicatorSpacing, radius * 2);
      // Both colors default to fully transparent, so the circles cannot be seen unless colors are
      // given.
      unselectedColor = a.getColor(R.styleable.CirclePageIndicator_unselectedColor, 0x00000000);
      selectedColor = a.getColor(R.styleable.CirclePageIndicator_selectedColor, 0x00000000);

      a.recycle();
    }
  }

  public void setPageCount(int pageCount) {
    updatePageCount(pageCount, true);
  }

  public void updatePageCount(int pageCount, boolean needUpdateVisibility) {
    this.pageCount = pageCount;
    requestLayout();

    if (needUpdateVisibility) {
      // One page or none hides the indicator but keeps its space, because an INVISIBLE view still
      // takes part in layout.
      setVisibility(this.pageCount <= 1 ? INVISIBLE : VISIBLE);
    }
  }

  public int getPageCount() {
    return pageCount;
  }

  @Override protected void onDraw(Canvas canvas) {

    if (pageCount > 0) {

      // clamp out of bound index
      if (currentPage >= pageCount) {
        // currentPage can be out of range after the count shrinks, so it is clamped before
        // drawing. For example, count 3 with page 5 highlights page 2.
        currentPage = pageCount - 1;
      }

      if (currentPage < 0) {
        currentPage = 0;
      }

      // the left most of x coordinate
      int paddingLeft = getPaddingLeft();

      // determine y coordinate
      int paddingTop = getPaddingTop();

      // initialize canvas x and y
      float x = paddingLeft + radius;
      // The circles share one row whose top edge is the top padding, and each center sits one
      // radius in from the padding.
      float y = paddingTop + radius;

      // draw page indicator
      for (int i = 0; i < pageCount; i ++) {
        paint.setColor(i == currentPage ? selectedColor : unselectedColor);
        canvas.drawCircle(x, y, radius, paint);
        // Step one diameter plus the spacing to reach the next center.
        x += radius * 2 + spacing;
      }
    }
  }

  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int width = measureWidth(widthMeasureSpec);
    int height = measureHeight(heightMeasureSpec);

    setMeasuredDimension(width, height);
  }

  private int measureWidth(int measureSpec) {
    int result;
    int specMode = MeasureSpec.getMode(measureSpec);
    int specSize = MeasureSpec.getSize(measureSpec);

    if (specMode == MeasureSpec.EXACTLY) {
      result = specSize;
    } else {
      int count = this.pageCount;
      // Example: radius 5, 4 pages, padding 2 on each side and spacing 10 give 40 + 4 for the
      // circles, plus 30 for three gaps, plus 1, for 75 px. The +1 keeps the truncating int cast
      // from losing a partial pixel.
      float width = 2 * radius * count + getPaddingLeft() + getPaddingRight();
      float spacing = count > 1 ? this.spacing * (count - 1) : 0.0f;
      result = (int) (width + spacing + 1);

      if (specMode == MeasureSpec.AT_MOST) {
        // AT_MOST caps the wanted size at the parent's limit, while UNSPECIFIED keeps it.
        result = Math.min(result, specSize);
      }
    }

    return result;
  }

  private int measureHeight(int measureSpec) {
    int result;
    int specMode = MeasureSpec.getMode(measureSpec);
    int specSize = MeasureSpec.getSize(measureSpec);

    if (specMode == MeasureSpec.EXACTLY) {
      result = specSize;
    } else {
      // Height is one diameter plus the vertical padding, plus 1 for the truncating cast.
      result = (int) (2 * radius + getPaddingTop() + getPaddingBottom() + 1);

      if (specMode == MeasureSpec.AT_MOST) {
        result = Math.min(result, specSize);
      }
    }

    return result;
  }

  public void setCurrentPage(int currentPage) {
    // The page is clamped against the current count, so set the count before the page.
    if (currentPage < 0) {
      currentPage = 0;
    }

    if (currentPage >= pageCount) {
      currentPage = pageCount - 1;
    }

    this.currentPage = currentPage;
    invalidate();
  }
}
