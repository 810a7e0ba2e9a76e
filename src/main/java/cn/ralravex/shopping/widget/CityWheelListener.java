/*
 * Reacts to a turn of the city wheel in the address picker. It stores the wheel's current item as
 * the city index, resets the district to the first entry and asks the picker to refresh its
 * wheels.
 */
package cn.ralravex.shopping.widget;

import cn.ralravex.shopping.widget.wheel.OnWheelChangedListener;
import cn.ralravex.shopping.widget.wheel.WheelView;

class CityWheelListener implements OnWheelChangedListener {
    final AddressPickerDialog picker;

    CityWheelListener(AddressPickerDialog picker) {
        this.picker = picker;
    }

    @Override
    public void onWheelChanged(WheelView wheel, int oldValue, int newValue) {
        picker.cityIndex = wheel.getCurrentItem();
        // The new city starts at its first district instead of carrying over the old district
        // position.
        picker.districtIndex = 0;
        picker.updateWheels();
    }
}
