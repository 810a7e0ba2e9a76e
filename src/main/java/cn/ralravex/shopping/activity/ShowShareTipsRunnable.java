/*
 * When run, shows the product detail activity's share tips at the anchor view unless the
 * key_show_share_tips preference is false. The preference defaults to true, so the tips show until
 * something stores false.
 */
package cn.ralravex.shopping.activity;

import android.view.View;

import cn.ralravex.shopping.util.PrefsUtil;

class ShowShareTipsRunnable implements Runnable {
    final ProductDetailActivity activity;

    final View anchor;

    @Override
    public void run() {
        if (PrefsUtil.getBoolean(activity, "key_show_share_tips", true))
            activity.showShareTips(anchor);
    }

    ShowShareTipsRunnable(ProductDetailActivity activity, View view) {
        this.activity = activity;
        this.anchor = view;
    }
}
