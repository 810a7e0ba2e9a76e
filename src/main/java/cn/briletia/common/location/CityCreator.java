/*
 * Parcelable.Creator for City; it reads the id first, then the name, pinyin and coordinates in the
 * order City.writeToParcel writes them.
 */
package cn.briletia.common.location;

import android.os.Parcel;
import android.os.Parcelable;

final class CityCreator implements Parcelable.Creator
{
    @Override
    public Object createFromParcel(Parcel source)
    {
        return readCity(source);
    }

    @Override
    public Object[] newArray(int size)
    {
        return newCityArray(size);
    }

    public City readCity(Parcel source)
    {
        int id = source.readInt();
        City c = new City(id);
        c.name = source.readString();
        c.pinyin = source.readString();
        c.latitude = source.readDouble();
        c.longitude = source.readDouble();

        return c;
    }

    public City[] newCityArray(int size)
    {
        return new City[size];
    }
}
