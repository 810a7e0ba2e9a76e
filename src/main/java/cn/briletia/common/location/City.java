/*
 * City record holding an id, name, pinyin, province, area and coordinates, parcelable through
 * CityCreator. Identity rests on the id alone. Only id, name, pinyin and the coordinates travel
 * through a parcel, so province and area are absent after a round trip.
 */
package cn.briletia.common.location;

import android.os.Parcel;
import android.os.Parcelable;

public class City implements ICity
{

    private int id;

    /**
     * Package-visible so that CityCreator can assign it directly while reading a parcel.
     */
    String name;

    String pinyin;

    private String province;

    private String area;

    double latitude;

    double longitude;

    public static final Parcelable.Creator<City> CREATOR = new CityCreator();

    public City(int id, String name, String pinyin)
    {
        this.id = id;
        this.name = name;
        this.pinyin = pinyin;
    }

    protected City(int id, String name)
    {
        this(id, name, null);
    }

    protected City(int id)
    {
        this(id, null);
    }

    public void setPinyin(String pinyin)
    {
        this.pinyin = pinyin;
    }

    public void setProvince(String province)
    {
        this.province = province;
    }

    public void setArea(String area)
    {
        this.area = area;
    }

    public void setLatitude(double latitude)
    {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude)
    {
        this.longitude = longitude;
    }

    public String getName()
    {
        return name;
    }

    public int getId()
    {
        return id;
    }

    @Override
    public String toString()
    {
        return name;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj == null)
        {
            return false;
        }

        // Cities with the same id are equal even when their names or coordinates differ, and
        // hashCode returns that same id.
        if (obj instanceof City)
        {
            return ((City) obj).getId() == this.id;
        }

        return false;
    }

    @Override
    public int hashCode()
    {
        return id;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The write order must match CityCreator.readCity: id, name, pinyin, latitude, longitude.
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(pinyin);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
    }
}
