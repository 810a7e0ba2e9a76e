/*
 * TextView that scrolls its single line as an endless marquee and ignores text updates that are
 * empty or unchanged.
 */
package cn.ralravex.shopping.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.briletia.common.util.StringUtils;

public class AlwaysMarqueeTextView extends TextView {

  public AlwaysMarqueeTextView(Context context, AttributeSet attr) {
    super(context, attr);
    initMarquee();
  }

  public AlwaysMarqueeTextView(Context context, AttributeSet attr, int defStyle) {
    super(context, attr, defStyle);
    initMarquee();
  }

  /**
   * Reporting focus at all times lets the marquee run without the view holding real focus.
   */
  @Override public boolean isFocused() {
    return true;
  }

  private void initMarquee() {
    setSingleLine();
    setHorizontallyScrolling(true);
    setEllipsize(TextUtils.TruncateAt.MARQUEE);
    // -1 repeats the marquee without limit.
    setMarqueeRepeatLimit(-1);
  }

  public void setText(String text) {
    if (shouldSetText(text)) {
      super.setText(StringUtils.isEmpty(text) ? "" : text);
    }
  }

  /**
   * True only for non-empty new text that differs from the current text. Setting the same string
   * therefore does not restart the scroll, and empty input never clears the view.
   */
  private boolean shouldSetText(String newText) {
    boolean res = false;
    String oldText = getText().toString();
    if (!StringUtils.isEmpty(newText)) {
      if (StringUtils.isEmpty(oldText)) {
        res = true;
      } else {
        if (!oldText.equals(newText)) {
          res = true;
        }
      }
    }
    return res;
  }
}
