package cn.ralravex.shopping.widget;

import android.view.animation.Animation;

/**
 * Dismisses the address picker once its slide-out animation has ended.
 */
class DismissAnimationListener implements Animation.AnimationListener {
    final AddressPickerDialog dialog;

    DismissAnimationListener(AddressPickerDialog dialog) {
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
