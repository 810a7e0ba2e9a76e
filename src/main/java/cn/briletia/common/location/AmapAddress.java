/*
 * Address built from an AMap reverse-geocode response, or restored from a parcel. Each getter
 * fills its field from the response on first use, caches the result and returns that cached value
 * afterwards. The detail address, which falls back to joined parts when empty, drives toString,
 * equals and hashCode. writeToParcel writes the values the getters resolve, followed by an
 * optional nested response.
 */
package cn.briletia.common.location;

import android.os.Parcel;
import android.os.Parcelable;

import cn.briletia.common.util.AppLog;

public class AmapAddress extends BaseAddress {

    private static final long serialVersionUID = -4660107035427095206L;

    public static final Parcelable.Creator<AmapAddress> CREATOR = new AmapAddressCreator();

    /**
     * Names of the four province-level municipalities, which getCity uses as a fallback because
     * their geocodes can come back with no city.
     */
    private static final String[] PRO_CITYS = new String[] {"北京", "上海", "天津", "重庆"};

    /**
     * Defaults to China for instances built from a response, because only the parcel constructor
     * ever assigns the country.
     */
    private String mCountry = "中国";

    private String mProvince;

    private String mCity;

    private String mDistrict;

    private String mStreet;

    private String mBuilding;

    private String mDetailAddress;

    private AMapRegeoCodeResp mAddress;

    /**
     * Reads fields in the order writeToParcel writes them; the trailing class name is null when no
     * response was attached, which leaves mAddress null.
     */
    public AmapAddress(Parcel in) {
        mCountry = in.readString();
        mProvince = in.readString();
        mCity = in.readString();
        mDistrict = in.readString();
        mStreet = in.readString();
        mBuilding = in.readString();
        mDetailAddress = in.readString();
        // Any failure while reading the nested response is ignored, which leaves mAddress null.
        try {
            String className = in.readString();
            if (AMapRegeoCodeResp.class.getName().equals(className)) {
                mAddress = AMapRegeoCodeResp.CREATOR.createFromParcel(in);
            }
        } catch (Exception e) {
        }
    }

    public AmapAddress(AMapRegeoCodeResp address) {
        mAddress = address;
        // Logging calls every getter, so all fields are resolved and cached here at construction
        // time.
        this.log();
    }

    public String getCountry() {
        return mCountry == null ? "" : mCountry;
    }

    public String getProvince() {
        if (mProvince == null) {
            mProvince = mAddress == null ? "" : mAddress.getProvince();
        }
        return mProvince;
    }

    public String getCity() {
        // A null field pulls the city from the response once; an empty or blank result is then
        // replaced below.
        if (mCity == null) {
            mCity = (mAddress == null) ? null : mAddress.getCity();
        }
        // With a blank city, the province is checked for a municipality name; for example,
        // province "北京市" with no city gives the city "北京", and an unmatched province gives "".
        if (mCity == null || mCity.trim().length() <= 0) {
            mCity = "";
            String Province_City = isProvinceLevelCity(getProvince());
            if (Province_City != null) {
                mCity = Province_City;
            }
        }
        return mCity;
    }

    public String getDistrict() {
        if (mDistrict == null) {
            mDistrict = mAddress == null ? "" : mAddress.getDistrict();
        }
        return mDistrict;
    }

    public String getStreet() {
        if (mStreet == null) {
            mStreet = "";
            if (mAddress != null) {
                mStreet = mAddress.getStreet();
            }
        }
        return mStreet;
    }

    public String getBuilding() {
        if (mBuilding == null) {
            mBuilding = "";
            if (mAddress != null) {
                mBuilding = mAddress.getBuilding();
            }
        }
        return mBuilding;
    }

    @Override
    public String getDetailAddress() {
        if (mDetailAddress == null) {
            mDetailAddress = mAddress == null ? "" : mAddress.getFormattedAddress();
        }
        // An empty formatted address is replaced by city + district + street + building, so the
        // toString-based equality below still has a value to compare.
        if (mDetailAddress == null || mDetailAddress.trim().length() <= 0) {
            mDetailAddress = getCity() + getDistrict() + getStreet() + getBuilding();
        }

        return mDetailAddress;
    }

    @Override
    public String getCityName() {
        return getCity();
    }

    @Override
    public String toString() {
        return getDetailAddress();
    }

    @Override
    public boolean equals(Object obj) {
        // Equality compares only the detail address against the other object's toString, so any
        // object whose toString produces the same text counts as equal.
        if (obj == null) {
            return false;
        }

        return toString().equals(obj.toString());
    }

    @Override
    public int hashCode() {
        // Hashes the same string that equals compares, which keeps the two consistent.
        return toString().hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here must match the Parcel constructor; the class name marker (null without a
     * response) precedes the nested response so the reader can tell whether one follows.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getCountry());
        dest.writeString(getProvince());
        dest.writeString(getCity());
        dest.writeString(getDistrict());
        dest.writeString(getStreet());
        dest.writeString(getBuilding());
        dest.writeString(getDetailAddress());
        if (mAddress != null) {
            dest.writeString(AMapRegeoCodeResp.class.getName());
            mAddress.writeToParcel(dest, flags);
        } else {
            dest.writeString(null);
        }
    }

    private void log() {
        AppLog.warn("Ray", "FormatAdr = " + getDetailAddress() + ", " + "Pro = " + getProvince() + ", " + "City = "
                + getCity() + ", " + "District = " + getDistrict() + ", " + "Street = " + getStreet() + ", "
                + "Building = " + getBuilding());
    }

    /**
     * Returns the first municipality name contained in the province string, or null when there is
     * no match or no province.
     */
    private String isProvinceLevelCity(String pro) {
        String res = null;
        if (pro != null) {
            for (String s : PRO_CITYS) {
                if (pro.contains(s)) {
                    return s;
                }
            }
        }
        return res;
    }
}
