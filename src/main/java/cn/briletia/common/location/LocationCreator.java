/*
 * Parcelable creator that rebuilds a Location by reading a platform android.location.Location
 * field by field, then an optional address whose concrete class is chosen by a class-name string
 * in the parcel. The read order must mirror whatever wrote the parcel.
 */
package cn.briletia.common.location;

import android.os.Parcel;
import android.os.Parcelable;

import cn.briletia.common.location.google.GoogleAddress;

final class LocationCreator implements Parcelable.Creator  {
	@Override
	public Object createFromParcel(Parcel source) {
		return readLocation(source);
	}

	@Override
	public Object[] newArray(int size) {
		return newLocationArray(size);
	}
	
	public Location readLocation(Parcel in) {
		String provider = in.readString();
		android.location.Location location = new android.location.Location(provider);
		location.setTime(in.readLong());
		location.setLatitude(in.readDouble());
		location.setLongitude(in.readDouble());
		// Each optional field is an int flag followed by its value; the value is read even when
		// the flag is zero so later reads stay aligned.
		boolean hasAltitude = in.readInt() != 0;
		double altitude = in.readDouble();
		if (hasAltitude) location.setAltitude(altitude);
		boolean hasSpeed = in.readInt() != 0;
		float speed = in.readFloat();
		if (hasSpeed) location.setSpeed(speed);
		boolean hasBearing = in.readInt() != 0;
		// Bearing is reduced modulo 360, so 370 becomes 10.
		float bearing = in.readFloat() % 360.f;
		if (hasBearing) location.setBearing(bearing);
		boolean hasAccuracy = in.readInt() != 0;
		float accuracy = in.readFloat();
		if (hasAccuracy) location.setAccuracy(accuracy);
		
		Location loc = new Location(location);
		String addressClassName = in.readString();
		// A null or unmatched class name leaves the address unset and reads nothing more.
		if (addressClassName != null) {
			if (addressClassName.equals(GoogleAddress.class.getName())) {
				loc.setAddress(new GoogleAddress(in));
			} else if (addressClassName.equals(AmapAddress.class.getName())) {
				loc.setAddress(new AmapAddress(in));
			}
		}
		
		return loc;
	}
	
	public Location[] newLocationArray(int size) {
		return new Location[size];
	}
}
