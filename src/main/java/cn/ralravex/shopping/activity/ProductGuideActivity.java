/*
 * Shows the product guide screen, which closes itself when a touch reaches the activity without a
 * child view consuming it.
 */
package cn.ralravex.shopping.activity;

import android.os.Bundle;
import android.view.MotionEvent;

import cn.ralravex.shopping.R;

public class ProductGuideActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_guide);
	}
	
	// Any touch closes the guide with a fade-out.
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		onBackPressed();
		// This runs after onBackPressed so the pending transition applies to the closing screen; 0
		// gives the screen underneath no enter animation.
		overridePendingTransition(0, R.anim.fade_out);
		return super.onTouchEvent(event);
	}
}
