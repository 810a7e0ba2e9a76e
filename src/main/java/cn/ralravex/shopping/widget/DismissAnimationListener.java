package cn.ralravex.shopping.widget;

import android.support.v4.app.DialogFragment;
import android.view.animation.Animation;

/**
 * Dismisses a sheet dialog (buy, quick buy, share buttons, address picker) once its slide-out
 * animation has ended.
 */
class DismissAnimationListener implements Animation.AnimationListener {
    final DialogFragment dialog;

    /**
     * One listener per dialog; it must be set on the exit animation, not the entry one.
     */
    DismissAnimationListener(DialogFragment dialog) {
        this.dialog = dialog;
    }

    /**
     * Start and repeat need no action; only the end dismisses.
     */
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
