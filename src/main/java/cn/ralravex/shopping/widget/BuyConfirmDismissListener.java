/*
 * Click handler for the area outside the dialog content; it calls dismissWithAnimation on the
 * dialog it was given.
 */
package cn.ralravex.shopping.widget;

import android.view.View;

/*package*/
class BuyConfirmDismissListener implements View.OnClickListener {
    final BuyConfirmDialog dialog;

    /*package*/
    BuyConfirmDismissListener(BuyConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View clickedView) {
        dialog.dismissWithAnimation();
    }
}
