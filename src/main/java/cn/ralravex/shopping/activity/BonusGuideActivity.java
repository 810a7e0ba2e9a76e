/*
 * Shows the bonus guide screen and gives each of its two buttons a listener that is handed this
 * activity.
 */
package cn.ralravex.shopping.activity;

import android.os.Bundle;

import cn.ralravex.shopping.R;

public class BonusGuideActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bonus_guide);
		// The layout must be set first, or findViewById returns null for these ids.
		findViewById(R.id.tv_buy).setOnClickListener(new BonusGuideBuyClickListener(this));
		findViewById(R.id.tv_no).setOnClickListener(new BonusGuideNoClickListener(this));
	}
	
}
