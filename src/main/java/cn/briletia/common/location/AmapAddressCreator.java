/*
 * Parcelable.Creator for AmapAddress; reading delegates to the AmapAddress parcel constructor, and
 * the untyped interface methods forward to the typed ones.
 */
package cn.briletia.common.location;

import android.os.Parcel;
import android.os.Parcelable;

final class AmapAddressCreator implements Parcelable.Creator
{
    @Override
    public Object createFromParcel(Parcel source)
    {
        return readAddress(source);
    }

    @Override
    public Object[] newArray(int size)
    {
        return newAddressArray(size);
    }

    public AmapAddress readAddress(Parcel source)
    {
        return new AmapAddress(source);
    }

    public AmapAddress[] newAddressArray(int size)
    {
        return new AmapAddress[size];
    }
}
