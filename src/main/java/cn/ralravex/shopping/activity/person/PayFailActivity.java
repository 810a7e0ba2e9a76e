/*
 * Result screen for a failed recharge: it sets the title, its tv_charge button finishes the
 * activity and returns to the screen below it, and other clicks go to the base class.
 */
package cn.ralravex.shopping.activity.person;

import android.view.View;

import cn.ralravex.shopping.R;
import cn.ralravex.shopping.activity.BaseFrameActivity;

public class PayFailActivity extends BaseFrameActivity {

	private View chargeButton;

	@Override
	protected void findViews() {
		super.findViews();
		setTitle("充值结果");
		chargeButton = findViewById(R.id.tv_charge);
		chargeButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_charge:
			finish();
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	@Override
	protected int getContentLayoutId() {
		
		return R.layout.activity_pay_fail;
	}

}
