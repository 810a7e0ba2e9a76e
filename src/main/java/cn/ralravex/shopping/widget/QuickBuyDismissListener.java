/*
 * Click handler for the quick-buy sheet's blank area. It starts the fragment's exit animation
 * without any purchase callback.
 */
package cn.ralravex.shopping.widget;

import android.view.View;

class QuickBuyDismissListener implements android.view.View.OnClickListener {
    final QuickBuyDialogFragment fragment;

    QuickBuyDismissListener(QuickBuyDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.startExitAnimation();
    }
}
