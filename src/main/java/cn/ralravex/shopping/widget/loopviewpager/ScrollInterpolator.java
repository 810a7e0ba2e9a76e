/*
 * Cubic ease-out (t−1)³+1: 0 gives 0, 0.5 gives 0.875, 1 gives 1.
 */
package cn.ralravex.shopping.widget.loopviewpager;

import android.view.animation.Interpolator;

/**
 * 滚动动画
 *
 */
final class ScrollInterpolator implements Interpolator {

	public float getInterpolation(float t) {
		t -= 1.0f;
		return t * t * t + 1.0f;
	}
}
