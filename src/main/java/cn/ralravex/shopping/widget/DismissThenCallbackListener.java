/*
 * Default click handler for the sheet. It starts the exit animation, then reports the clicked
 * view's id to the fragment's clickListener, which is taken from the host activity.
 */
package cn.ralravex.shopping.widget;

import android.view.View;

class DismissThenCallbackListener implements android.view.View.OnClickListener {
    final CustomDialogFragment fragment;

    DismissThenCallbackListener(CustomDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.startExitAnimation();
        
        fragment.clickListener.onButtonClick(v.getId());
    }
}
