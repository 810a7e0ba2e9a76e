/*
 * Shows the activity_index_guide layout as a guide; any touch event calls onBackPressed and swaps
 * the exit animation for a fade-out with no enter animation.
 */
package cn.ralravex.shopping.activity.guide;

import android.os.Bundle;
import android.view.MotionEvent;

import cn.ralravex.shopping.R;
import cn.ralravex.shopping.activity.BaseActivity;

public class IndexGuideActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index_guide);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        onBackPressed();
        overridePendingTransition(0, R.anim.fade_out);
        return super.onTouchEvent(event);
    }
}
