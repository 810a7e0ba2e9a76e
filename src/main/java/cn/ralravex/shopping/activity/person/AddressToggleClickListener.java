/*
 * Flips one address model's isCheck flag on each click; it changes only the model, not any view.
 */
package cn.ralravex.shopping.activity.person;

import android.view.View;

import cn.ralravex.shopping.model.Address;

class AddressToggleClickListener implements View.OnClickListener {
  final AddressActivity.AddressAdapter adapter;
  final Address.AddressModel model;

  AddressToggleClickListener(AddressActivity.AddressAdapter adapter, Address.AddressModel model) {
    this.adapter = adapter;
    this.model = model;
  }

  public void onClick(View view) {
    this.model.isCheck = (!this.model.isCheck);
  }
}
