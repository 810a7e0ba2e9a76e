/*
 * Base address type that looks up a city by name through the shared CityLocator data source.
 */
package cn.briletia.common.location;

import android.content.Context;

public abstract class BaseAddress implements IAddress
{

    public ICity getCity(Context context, String city) {
        return CityLocator.getInstance(context).getDataSource().findCity(city);
    }

}
