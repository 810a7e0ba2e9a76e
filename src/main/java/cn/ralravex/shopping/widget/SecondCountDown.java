/*
 * Text button that disables itself and counts down once per second, then restores its tip text. It
 * is its own Runnable on a Handler, and each tick reposts itself until secondsLeft reaches zero.
 */
package cn.ralravex.shopping.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 类似手机获取验证码时的倒计时控件
 */
public class SecondCountDown extends TextView implements Runnable {

	private int secondsLeft;
	/**
	 * The Handler binds to the looper of the thread that constructs the view.
	 */
	private Handler handler = new Handler();
	private String tipsText = "获取验证码";

	public SecondCountDown(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTipsText(String tipsText) {
		this.tipsText = tipsText;
	}

	/**
	 * The first tick runs one second later and shows the starting number again before
	 * decrementing. A start of 3 therefore shows 3, 3, 2, 1 and then the tip, about four seconds
	 * in all.
	 */
	public void startCountDown(int seconds) {
		if (seconds <= 0) {
			stopCountDown();
		}
		secondsLeft = seconds;
		setText(secondsLeft + "秒后重试");
		setEnabled(false);
		handler.postDelayed(this, 1000);
	}

	/**
	 * Also removes any pending tick, so an early call ends the count at once.
	 */
	public void stopCountDown() {
		setEnabled(true);
		setText(tipsText);
		handler.removeCallbacks(this);
	}

	@Override
	public void run() {
		if (secondsLeft <= 0) {
			stopCountDown();
		} else {
			setText(secondsLeft + "秒后重试");
			--secondsLeft;
			handler.postDelayed(this, 1000);
		}
	}
	
	
}
