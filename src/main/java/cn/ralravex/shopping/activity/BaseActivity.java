package cn.ralravex.shopping.activity;

import android.support.v4.app.FragmentActivity;

/**
 * Plain base of the guide screens, which set their own content and close on a touch.
 */
public class BaseActivity extends FragmentActivity {
}
