/*
 * Keeps one address row's isCheck flag in step with its checkbox, so the delete pass in
 * AddressFilterCallback later sees which addresses are marked.
 */
package cn.ralravex.shopping.activity.person;

import android.widget.CompoundButton;

import cn.ralravex.shopping.model.Address;

class AddressCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
  final AddressActivity.AddressAdapter adapter;
  final Address.AddressModel model;

  AddressCheckChangeListener(AddressActivity.AddressAdapter adapter, Address.AddressModel model) {
    this.adapter = adapter;
    this.model = model;
  }

  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    this.model.isCheck = isChecked;
  }
}
