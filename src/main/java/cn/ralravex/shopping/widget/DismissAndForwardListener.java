/*
 * Wraps a button's own click listener: it starts the sheet's exit animation, then passes the click
 * on to the wrapped listener with the same view.
 */
package cn.ralravex.shopping.widget;

import android.view.View;

class DismissAndForwardListener implements android.view.View.OnClickListener {
    final CustomDialogFragment fragment;
    final View.OnClickListener listener;

    DismissAndForwardListener(CustomDialogFragment fragment, View.OnClickListener listener) {
        this.fragment = fragment;
        this.listener = listener;
    }
    
    @Override
    public void onClick(View v) {
        fragment.startExitAnimation();
        this.listener.onClick(v);
    }
}
