/*
 * Parcelable creator for GoogleAddress that hands the parcel to GoogleAddress's parcel
 * constructor; the raw-typed interface methods delegate to the typed helpers.
 */
package cn.briletia.common.location.google;

import android.os.Parcel;
import android.os.Parcelable;

final class GoogleAddressCreator implements Parcelable.Creator  {
	@Override
	public Object createFromParcel(Parcel source) {
		return readGoogleAddress(source);
	}

	@Override
	public Object[] newArray(int size) {
		return newGoogleAddressArray(size);
	}
	
	public GoogleAddress readGoogleAddress(Parcel in) {
		return new GoogleAddress(in);
	}
	
	public GoogleAddress[] newGoogleAddressArray(int size) {
		return new GoogleAddress[size];
	}
}
