package cn.ralravex.shopping.widget;

import android.view.animation.Animation;

/**
 * Dismisses the button sheet once its slide-out animation has ended.
 */
class CustomDialogExitAnimationListener implements Animation.AnimationListener {
    final CustomDialogFragment dialog;

    CustomDialogExitAnimationListener(CustomDialogFragment dialog) {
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
