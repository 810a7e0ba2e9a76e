/*
 * Click handler that only starts the address picker's exit animation, with no callback.
 */
package cn.ralravex.shopping.widget;

import android.view.View;

class DismissClickListener implements android.view.View.OnClickListener {
    final AddressPickerDialog picker;

    DismissClickListener(AddressPickerDialog picker) {
        this.picker = picker;
    }

    @Override
    public void onClick(View v) {
        picker.startExitAnimation();
    }
}
