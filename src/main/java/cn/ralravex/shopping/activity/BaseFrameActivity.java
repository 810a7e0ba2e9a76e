package cn.ralravex.shopping.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralravex.shopping.R;

/**
 * Base of the app's screens: a title bar (back, title, buttons on the right) over the layout of
 * getContentLayoutId(). Subclasses find their views in findViews(), which runs inside onCreate.
 */
public abstract class BaseFrameActivity extends FragmentActivity implements View.OnClickListener {

	protected TextView titleText;
	protected RelativeLayout titleButtonContainer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The frame goes in first, then the subclass layout is inflated into frame_content, so
		// findViewById sees both.
		setContentView(R.layout.frame_base);
		ViewGroup content = (ViewGroup) findViewById(R.id.frame_content);
		getLayoutInflater().inflate(getContentLayoutId(), content, true);
		// Read only here during onCreate; overriding it later has no effect on a created screen.
		if (isTitleHidden()) {
			findViewById(R.id.title_container).setVisibility(View.GONE);
		}
		// Runs last, after both layouts are in place.
		findViews();
	}

	protected abstract int getContentLayoutId();

	/**
	 * Finds the title views and wires the back button; subclasses call super first.
	 */
	protected void findViews() {
		titleText = (TextView) findViewById(R.id.title);
		titleButtonContainer = (RelativeLayout) findViewById(R.id.title_button_container);
		findViewById(R.id.back).setOnClickListener(this);
	}

	protected boolean isTitleHidden() {
		return false;
	}

	/**
	 * The screen that the back button returns to, for a screen opened from outside the app's
	 * stack (a push); null goes back as usual.
	 */
	protected Class<?> getBackTarget() {
		return null;
	}

	public void setTitle(String title) {
		// titleText is set in findViews, so this works only after onCreate has reached it.
		titleText.setText(title);
	}

	/**
	 * Adds an icon to the right of the title bar's buttons and returns it.
	 */
	protected View addImageButton(int id, int drawableRes) {
		ImageView button = (ImageView) View.inflate(this, R.layout.simple_imageview, null);
		button.setImageResource(drawableRes);
		return addTitleButton(id, button);
	}

	/**
	 * Adds a view to the right of the title bar's buttons, under the given id, and returns it.
	 */
	protected View addTitleButton(int id, View view) {
		int childCount = titleButtonContainer.getChildCount();
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Each new button goes right of the last child's id with a small left margin. The first
		// has no rule, so ids must be distinct and non-zero.
		if (childCount > 0) {
			lp.addRule(RelativeLayout.RIGHT_OF, titleButtonContainer.getChildAt(childCount - 1).getId());
			lp.leftMargin = getResources().getDimensionPixelSize(R.dimen.padding_size_small_18dp);
		}
		view.setId(id);
		titleButtonContainer.addView(view, lp);
		return view;
	}

	@Override
	public void onClick(View v) {
		// Other ids are ignored here; subclasses pass clicks they don't handle to super.
		if (v.getId() == R.id.back) {
			Class<?> target = getBackTarget();
			if (target == null) {
				onBackPressed();
				return;
			}
			Intent intent = new Intent(this, target);
			// This brings an existing target back with the screens above it cleared, and this
			// screen is closed as well.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			finish();
		}
	}
}
