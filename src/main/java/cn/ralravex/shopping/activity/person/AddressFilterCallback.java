/*
 * When the task succeeds, this splits the held address list by each model's isCheck flag. Checked
 * addresses are removed through the address manager, the rest go back to the adapter, and edit
 * mode ends.
 */
package cn.ralravex.shopping.activity.person;

import cn.briletia.common.callback.ApiTask;
import cn.ralravex.shopping.model.Address;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class AddressFilterCallback implements ApiTask.LoadListener {
  final AddressActivity activity;
  final List addressList;

  AddressFilterCallback(AddressActivity activity, List addressList) {
    this.activity = activity;
    this.addressList = addressList;
  }

  /**
   * A failed task leaves the list, the checks and edit mode as they were.
   */
  public void onFailure(ApiTask task, Object error) {
  }

  public void onSuccess(ApiTask task, Object result) {
    List adsList = new ArrayList();
    Iterator it = addressList.iterator();
    while (it.hasNext()) {
      Address.AddressModel model = (Address.AddressModel) it.next();
      if (model.isCheck) {
        activity.addressManager.removeAddress(model.address_id);
      } else {
        adsList.add(model);
      }
    }
    activity.editMode = false;
    activity.adapter.setAddresses(adsList);
  }
}
