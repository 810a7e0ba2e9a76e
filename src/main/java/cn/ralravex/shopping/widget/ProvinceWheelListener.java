/*
 * Handles a turn of the province wheel. It stores the new province index, resets city and district
 * to their first entries and refreshes the picker's wheels.
 */
package cn.ralravex.shopping.widget;

import cn.ralravex.shopping.widget.wheel.OnWheelChangedListener;
import cn.ralravex.shopping.widget.wheel.WheelView;

class ProvinceWheelListener implements OnWheelChangedListener {
    final AddressPickerDialog picker;

    ProvinceWheelListener(AddressPickerDialog picker) {
        this.picker = picker;
    }

    @Override
    public void onWheelChanged(WheelView wheel, int oldValue, int newValue) {
        picker.provinceIndex = wheel.getCurrentItem();
        // Both lower levels restart at index zero rather than keeping their positions from the
        // previous province.
        picker.cityIndex = 0;
        picker.districtIndex = 0;
        picker.updateWheels();
    }
}
