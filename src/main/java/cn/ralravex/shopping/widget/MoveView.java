/*
 * Frame layout holding one hidden ImageView that can show a snapshot of another view and fly it
 * from a start point to an end point while it shrinks. Callers set the source view with setView,
 * set both positions, and then call playAnimation. Both stored positions carry a fixed upward
 * shift.
 */
package cn.ralravex.shopping.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.briletia.common.util.DisplayUtil;

public class MoveView extends FrameLayout {
	private ImageView imageView;
	private View sourceView;
	/**
	 * Screen density, used to turn the fixed vertical shift into pixels.
	 */
	private float density;
	private int startX;
	private int startY;
	private int endX;
	private int endY;

	public MoveView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.init(context);
	}

	public MoveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init(context);
	}

	public MoveView(Context context) {
		super(context);
		this.init(context);
	}

	/**
	 * The image starts INVISIBLE, is centred without scaling, and is added wrap-content with
	 * default frame gravity.
	 */
	private void init(Context context) {
		this.density = DisplayUtil.getDensity(context);
		this.imageView = new ImageView(context);
		this.imageView.setScaleType(ImageView.ScaleType.CENTER);

		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		this.imageView.setVisibility(View.INVISIBLE);
		this.addView(this.imageView, lp);
	}

	public void setEndPosition(int x, int y) {

		this.endX = x;
		// Both positions shift up by 55 density-independent pixels; at density 3.0, y = 500
		// becomes 500 - 165 = 335.
		this.endY = (int) (y - 55 * density);

	}

	public void setStartPosition(int x, int y) {

		this.startX = x;
		this.startY = (int) (y - 55 * density);
	}

	/**
	 * Destroying the cache first forces a fresh snapshot of the view's current content. A null
	 * view or a null cache leaves the previous image in place.
	 */
	public void setView(View view) {
		this.sourceView = view;
		if (this.sourceView != null) {
			this.sourceView.destroyDrawingCache();
			this.sourceView.buildDrawingCache();
			Bitmap bitmap = this.sourceView.getDrawingCache();
			if (bitmap != null) {
				this.imageView.setImageBitmap(bitmap);
			}
		}
	}

	public void playAnimation() {

		// The image scales from 1.5 times to zero about its centre while it moves by absolute
		// pixel amounts from start to end. Passing true shares one accelerate-decelerate
		// interpolator across the set, which runs for 800 ms.
		AnimationSet animationSet = new AnimationSet(true);

		animationSet.addAnimation(new ScaleAnimation(1.5f, 0, 1.5f, 0, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f));
		animationSet.addAnimation(new TranslateAnimation(Animation.ABSOLUTE,
				this.startX, Animation.ABSOLUTE, this.endX, Animation.ABSOLUTE,
				this.startY, Animation.ABSOLUTE, this.endY));

		animationSet.setInterpolator(new AccelerateDecelerateInterpolator());
		animationSet.setDuration(800);

		imageView.startAnimation(animationSet);

	}

}
