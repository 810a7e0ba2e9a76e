package cn.ralravex.shopping.activity.person;

import android.widget.CompoundButton;

import cn.ralravex.shopping.model.Address;

class AddressCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
  final AddressActivity.AddressAdapter listener;
  final Address.AddressModel model;

  AddressCheckChangeListener(AddressActivity.AddressAdapter paramAddressAdapter, Address.AddressModel paramAddressModel) {
    this.listener = paramAddressAdapter;
    this.model = paramAddressModel;
  }

  /**
   * Keeps the model's selection flag in step with the checkbox, so deletion reads the current
   * state.
   */
  public void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean) {
    this.model.isCheck = paramBoolean;
  }
}
