/*
 * Ends the bonus guide screen it holds when its view is tapped, with nothing else started.
 */
package cn.ralravex.shopping.activity;

import android.view.View;

/**
 * Closes the guide.
 */
class BonusGuideNoClickListener implements View.OnClickListener {
	final BonusGuideActivity activity;

	BonusGuideNoClickListener(BonusGuideActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
