/*
 * Shows the failure screen for a prize claim. Its one button simply closes the screen, and every
 * other click is passed to the base class handler.
 */
package cn.ralravex.shopping.activity.person;

import android.view.View;

import cn.ralravex.shopping.R;
import cn.ralravex.shopping.activity.BaseFrameActivity;

public class AwardFailActivity extends BaseFrameActivity {

    private View confirmButton;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_award_fail;
    }

    @Override
    protected void findViews() {
        super.findViews();
        setTitle("领取失败");
        confirmButton = findViewById(R.id.tv_submit);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit:
                finish();
                break;
            default:
                super.onClick(v);
                break;
        }
    }

}
