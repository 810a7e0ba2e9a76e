/*
 * Confirm button handler for the address picker. It passes the picker's current province, city and
 * district to the picker's listener when one is set, then starts the picker's exit animation.
 */
package cn.ralravex.shopping.widget;

import android.view.View;

class ConfirmClickListener implements android.view.View.OnClickListener {
    final AddressPickerDialog picker;

    ConfirmClickListener(AddressPickerDialog picker) {
        this.picker = picker;
    }

    @Override
    public void onClick(View v) {
        if (picker.listener != null) {
            picker.listener.onAddressChanged(picker.province, picker.city, picker.district);
        }

        picker.startExitAnimation();
    }
}
