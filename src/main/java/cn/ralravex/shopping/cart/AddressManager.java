/*
 * Singleton over the address DAO that reads, saves and deletes the user's stored address list.
 * getAddresses returns an empty list rather than null when nothing is stored, and the default
 * address falls back to the first stored entry.
 */
package cn.ralravex.shopping.cart;

import android.content.Context;

import cn.ralravex.shopping.database.AddressDao;
import cn.ralravex.shopping.model.Address;
import cn.ralravex.shopping.model.Address.AddressList;
import cn.ralravex.shopping.model.Address.AddressModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Manages the user addresses.
 */
public class AddressManager {

  private static AddressManager instance;
  private AddressDao addressStore;

  /**
   * This constructor is public and passes the caller's context straight to the DAO, so instances
   * can be made outside getInstance.
   */
  public AddressManager(Context context) {
    addressStore = new AddressDao(context);
  }

  public static AddressManager getInstance(Context context) {
    if (instance == null) {
      synchronized (AddressManager.class) {
        if (instance == null) {
          instance = new AddressManager(context);
        }
      }
    }

    return instance;
  }

  public List<AddressModel> getAddresses() {
    List<AddressModel> addresses = new ArrayList<>();
    AddressList list = addressStore.getAddressList();
    if (list != null && list.list != null && list.list.length != 0) {
      for (AddressModel address : list.list) {
        addresses.add(address);
      }
    }

    return addresses;
  }

  /**
   * Returns the first entry with is_default == 1; if none is flagged, the first stored address;
   * null only when no addresses are stored.
   */
  public AddressModel getDefaultAddress() {
    AddressList list = addressStore.getAddressList();
    if (list == null || list.list == null || list.list.length == 0) {
      return null;
    }
    for (AddressModel temp : list.list) {
      if (temp.is_default == 1) {
        return temp;
      }
    }

    return list.list[0];
  }

  public void removeAddress(int addressId) {
    addressStore.deleteById(addressId);
  }

  public void clearAddresses() {
    addressStore.clear();
  }

  public void saveAddresses(Address list) {
    // A null response or an empty list skips the insert, so an empty server reply leaves the
    // stored addresses untouched.
    boolean need2Save =
        list != null && list.data != null && list.data.list != null && list.data.list.length > 0;
    if (need2Save) {
      addressStore.insert(list.data);
    }
  }
}
