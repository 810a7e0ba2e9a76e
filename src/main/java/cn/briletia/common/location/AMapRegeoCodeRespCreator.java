/*
 * Rebuilds an AMapRegeoCodeResp from a parcel by reading plain address strings and wrapping them
 * in the response's nested neighborhood, address-component and regeocode objects. The public typed
 * methods do the work, and the untyped Parcelable.Creator methods delegate to them.
 */
package cn.briletia.common.location;

import android.os.Parcel;
import android.os.Parcelable;

final class AMapRegeoCodeRespCreator implements Parcelable.Creator
{
    @Override
    public Object createFromParcel(Parcel source)
    {
        return readResponse(source);
    }

    @Override
    public Object[] newArray(int size)
    {
        return newResponseArray(size);
    }

    public AMapRegeoCodeResp readResponse(Parcel source)
    {
        // The first string is read and discarded so that the six address fields after it are read
        // from the right positions.
        source.readString();
        String province = source.readString();
        String city = source.readString();
        String district = source.readString();
        String street = source.readString();
        String building = source.readString();
        String detail = source.readString();

        // Street and building are placed under a neighborhood, and the neighborhood sits inside
        // the address component beside province, city and district.
        AMapRegeoCodeResp.Neighborhood neighborhood = new AMapRegeoCodeResp.Neighborhood();
        AMapRegeoCodeResp.StreetNumber streetNumber = new AMapRegeoCodeResp.StreetNumber();
        streetNumber.setStreet(street);
        neighborhood.setStreetNumber(streetNumber);
        AMapRegeoCodeResp.Building b = new AMapRegeoCodeResp.Building();
        b.setName(building);
        neighborhood.setBuilding(b);

        AMapRegeoCodeResp.AddresssComponent addressComponent = new AMapRegeoCodeResp.AddresssComponent();
        addressComponent.setCity(city);
        addressComponent.setDistrict(district);
        addressComponent.setProvince(province);
        addressComponent.setNeighborhood(neighborhood);

        AMapRegeoCodeResp.RegeoCode regeoCode = new AMapRegeoCodeResp.RegeoCode();
        regeoCode.setFormatted_address(detail);
        regeoCode.setAddressComponent(addressComponent);

        AMapRegeoCodeResp result = new AMapRegeoCodeResp();
        // Status 1 and info "OK" are set on every rebuilt response, whatever the parcel held.
        result.setStatus(1);
        result.setInfo("OK");
        result.setRegeocode(regeoCode);

        return result;
    }

    public AMapRegeoCodeResp[] newResponseArray(int size)
    {
        return new AMapRegeoCodeResp[size];
    }
}
