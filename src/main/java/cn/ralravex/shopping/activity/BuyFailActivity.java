/*
 * Shows the failed-purchase screen, whose submit button only closes it; any other click goes to
 * the base class.
 */
package cn.ralravex.shopping.activity;

import android.view.View;

import cn.ralravex.shopping.R;

public class BuyFailActivity extends BaseFrameActivity {

    private View submitButton;
    @Override
    protected void findViews() {
        super.findViews();
        setTitle("夺宝失败");
        submitButton=findViewById(R.id.tv_submit);
        submitButton.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Closing returns to whichever screen started this one.
            case R.id.tv_submit:
                finish();
                break;

            default:
                super.onClick(v);
                break;
        }
    }
    
    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_buy_fail;
    }
    
    
}
