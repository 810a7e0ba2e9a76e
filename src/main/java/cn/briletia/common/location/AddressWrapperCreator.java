/*
 * Parcelable creator that rebuilds an android.location.Address through Address.CREATOR and wraps
 * it in NativeAddressFactory.AddressWraper; the raw-typed interface methods delegate to the typed
 * helpers.
 */
package cn.briletia.common.location;

import android.location.Address;
import android.os.Parcel;
import android.os.Parcelable;

final class AddressWrapperCreator implements Parcelable.Creator  {
	@Override
	public Object createFromParcel(Parcel source) {
		return readAddressWrapper(source);
	}

	@Override
	public Object[] newArray(int size) {
		return newAddressWrapperArray(size);
	}
	
	public NativeAddressFactory.AddressWraper readAddressWrapper(Parcel in) {
		Address address = Address.CREATOR.createFromParcel(in);
		return new NativeAddressFactory.AddressWraper(address);
	}
	
	public NativeAddressFactory.AddressWraper[] newAddressWrapperArray(int size) {
		return new NativeAddressFactory.AddressWraper[size];
	}
}
