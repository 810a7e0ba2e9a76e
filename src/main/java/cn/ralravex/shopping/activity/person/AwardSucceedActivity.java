/*
 * Shows the success screen after a prize claim, with the delivery period taken from the
 * "extra_send_info" extra when it is not empty. One button returns RESULT_OK to the caller and
 * closes; the other jumps to MainActivity.
 */
package cn.ralravex.shopping.activity.person;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.ralravex.shopping.R;
import cn.ralravex.shopping.activity.BaseFrameActivity;
import cn.ralravex.shopping.activity.MainActivity;
import cn.ralravex.shopping.util.DefaultUtil;

public class AwardSucceedActivity extends BaseFrameActivity {
	private View displayButton;
	private View shopButton;
	private TextView timeView;

	@Override
	protected int getContentLayoutId() {
		return R.layout.activity_award_succeed;
	}

	@Override
	protected void findViews() {
		super.findViews();
		setTitle("领取成功");
		displayButton = findViewById(R.id.tv_display);
		shopButton = findViewById(R.id.tv_shop);
		timeView = (TextView) findViewById(R.id.tv_time);
		displayButton.setOnClickListener(this);
		shopButton.setOnClickListener(this);
		if (getIntent() != null) {
			String days = getIntent().getStringExtra("extra_send_info");
			// Without the extra, the layout's own text is kept.
			if (DefaultUtil.isNotEmpty(days)) {
				timeView.setText("我们将在" + days + "个工作日内为您发货，请耐心等待！");
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_display:
			// RESULT_OK tells the starting screen the claim finished; AwardActivity reacts to it
			// for request code 102.
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.tv_shop:
			startActivityAndFinish(MainActivity.class);
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	private void startActivityAndFinish(Class<? extends Activity> target) {
		Intent intent = new Intent();
		intent.setClass(this, target);
		// Together the flags bring an existing MainActivity back to the top, removing the screens
		// above it and reusing that instance instead of creating a new one. This screen is then
		// finished as well.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		finish();
	}

}
