package cn.ralravex.shopping.widget;

import android.view.animation.Animation;

/**
 * Dismisses the quick-buy sheet once its slide-out animation has ended.
 */
class QuickBuyExitAnimationListener implements Animation.AnimationListener {
    final QuickBuyDialogFragment dialog;

    QuickBuyExitAnimationListener(QuickBuyDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // A second exit animation may end after the first one has dismissed the dialog.
        if (dialog.isAdded()) {
            dialog.dismiss();
        }
    }
}
