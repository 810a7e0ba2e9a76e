/*
 * TextView that shows a running countdown and reports when it ends. Each start method turns two
 * times into a duration, cancels any running timer and starts a new one that ticks every 50 ms.
 * Each tick writes the formatted remaining time and, if a product is attached, copies it to that
 * product's now_time. On finish the view is disabled and the listener is called. stopCountDown
 * sets a flag that silences further ticks and disables the view.
 */
package cn.ralravex.shopping.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.briletia.common.util.TimeUtils;
import cn.ralravex.shopping.model.Product;
import cn.ralravex.shopping.util.DefaultUtil;

public class CountDownTextView extends TextView {

  private Product product;

  /**
   * 记录当前计时任务
   */
  private CountDownTimerTask timer;

  private boolean stopped = false;

  private CountDownListener countDownListener;

  public CountDownTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setCountDownListener(CountDownListener l) {
    this.countDownListener = l;
  }

  public void startCountDownBetween(String now_time, String end_time) {
    if (DefaultUtil.isEmpty(now_time) || DefaultUtil.isEmpty(end_time)) {
      return;
    }

    long nowTime = TimeUtils.parseTime("yyyy-MM-dd HH:mm:ss", now_time);
    // Empty input, a time that parses to a non-positive value, or an end before now each return
    // early and leave any running countdown untouched.
    if (nowTime <= 0) {
      return;
    }

    long endTime = TimeUtils.parseTime("yyyy-MM-dd HH:mm:ss", end_time);
    if (endTime <= 0) {
      return;
    }

    long duration = endTime - nowTime;
    if (duration < 0) {
      return;
    }

    // Cancelling first keeps a single timer ticking. The new timer runs 5000 ms longer than the
    // computed duration and ticks every 50 ms.
    if (timer != null) {
      stopCountDown();
    }

    //ms
    timer = new CountDownTimerTask(duration + 5000, 50);
    stopped = false;
    timer.start();
    setEnabled(true);
  }

  public void startCountDownFrom(long deltaTime, String now_time) {
    if (deltaTime < 0 || DefaultUtil.isEmpty(now_time)) {
      return;
    }

    long endTime = TimeUtils.parseTime("yyyy-MM-dd HH:mm:ss", now_time);
    if (endTime <= 0) {
      return;
    }

    // Here the duration is the parsed time of now_time minus deltaTime. A negative result starts
    // nothing.
    long duration = endTime - deltaTime;

    if (duration < 0) {
      return;
    }

    if (timer != null) {
      stopCountDown();
    }

    //ms
    timer = new CountDownTimerTask(duration + 5000, 50);
    stopped = false;
    timer.start();
    setEnabled(true);
  }

  public void stopCountDown() {
    // The flag is set so that any later onTick call skips its text update.
    stopped = true;

    if (timer != null) {
      timer.cancel();
    }

    setEnabled(false);
  }

  /**
   * Formats remaining milliseconds as HH:mm:ss when at least an hour remains, and as mm:ss.cc with
   * hundredths otherwise; whole days are dropped by the modulo. For example, 3723000 gives
   * "01:02:03" and 65430 gives "01:05.43".
   */
  public static String formatTime(long remainTime) {
    long hh = (remainTime % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
    long mm = (remainTime % (1000 * 60 * 60)) / (1000 * 60);
    long ss = (remainTime % (1000 * 60)) / 1000;
    long ms = (remainTime % 1000) / 10;

    StringBuilder timeText = new StringBuilder();

    if (hh > 0) {
      timeText.append(hh >= 10 ? hh + ":" : "0" + hh + ":");
    }
    timeText.append(mm >= 10 ? mm + ":" : "0" + mm + ":");

    if (hh <= 0) {
      timeText.append(ss >= 10 ? ss + "." : "0" + ss + ".");
      timeText.append(ms >= 10 ? ms : "0" + ms);
    } else {
      timeText.append(ss >= 10 ? ss : "0" + ss);
    }

    return timeText.toString();
  }

  public interface CountDownListener {
    void onCountDownFinished();
  }

  private class CountDownTimerTask extends CountDownTimer {

    /**
     * @param millisInFuture    总时长
     * @param countDownInterval 间隔时间
     */
    public CountDownTimerTask(long millisInFuture, long countDownInterval) {
      super(millisInFuture, countDownInterval);
    }

    @Override public void onTick(long millisUntilFinished) {
      // Ticks after stopCountDown are ignored, so the frozen text stays.
      if (!stopped) {
        if (product != null) {
          product.now_time = TimeUtils.formatDateTime(millisUntilFinished);
        }

        setText(formatTime(millisUntilFinished));
      }
    }

    @Override public void onFinish() {
      setEnabled(false);
      if (countDownListener != null) {
        countDownListener.onCountDownFinished();
      }
    }
  }
}
