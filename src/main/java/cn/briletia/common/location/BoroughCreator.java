/*
 * Parcelable.Creator for Borough that reads id, parent id, name, pinyin, latitude and longitude in
 * that order, assigning the fields directly after construction. The untyped interface methods
 * forward to the typed ones.
 */
package cn.briletia.common.location;

import android.os.Parcel;
import android.os.Parcelable;

final class BoroughCreator implements Parcelable.Creator
{
    @Override
    public Object createFromParcel(Parcel source)
    {
        return readBorough(source);
    }

    @Override
    public Object[] newArray(int size)
    {
        return newBoroughArray(size);
    }

    public Borough readBorough(Parcel source)
    {
        int id = source.readInt();
        int parentId = source.readInt();
        Borough b = new Borough(id, parentId);
        b.name = source.readString();
        b.pinyin = source.readString();
        b.latitude = source.readDouble();
        b.longitude = source.readDouble();

        return b;
    }

    public Borough[] newBoroughArray(int size)
    {
        return new Borough[size];
    }
}
