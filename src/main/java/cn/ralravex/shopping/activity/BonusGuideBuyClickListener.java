package cn.ralravex.shopping.activity;

import android.content.Intent;
import android.view.View;

/**
 * Opens the new-person product (id 1) as a new person, as a new user's login does, and closes the
 * guide.
 */
class BonusGuideBuyClickListener implements View.OnClickListener {
	final BonusGuideActivity activity;

	BonusGuideBuyClickListener(BonusGuideActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, ProductDetailActivity.class);
		intent.putExtra("extra_product_id", 1);
		intent.putExtra("extra_new_person", true);
		activity.startActivity(intent);
		// The guide is finished after the start, so going back from the product skips it.
		activity.finish();
	}
}
