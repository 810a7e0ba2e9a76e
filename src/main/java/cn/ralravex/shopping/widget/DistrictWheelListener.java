/*
 * Records the district wheel's current item as the picker's district index and refreshes the
 * wheels; the province and city indexes are left as they are.
 */
package cn.ralravex.shopping.widget;

import cn.ralravex.shopping.widget.wheel.OnWheelChangedListener;
import cn.ralravex.shopping.widget.wheel.WheelView;

class DistrictWheelListener implements OnWheelChangedListener {
    final AddressPickerDialog picker;

    DistrictWheelListener(AddressPickerDialog picker) {
        this.picker = picker;
    }

    @Override
    public void onWheelChanged(WheelView wheel, int oldValue, int newValue) {
        picker.districtIndex = wheel.getCurrentItem();
        picker.updateWheels();
    }
}
