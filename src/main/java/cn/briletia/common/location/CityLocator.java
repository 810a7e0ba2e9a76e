/*
 * Lazily created single instance that holds the app-wide city data source, which is the
 * CityRepository singleton.
 */
package cn.briletia.common.location;

import android.content.Context;

public class CityLocator
{

    private static CityLocator instance;

    protected CityFinder dataSource;

    protected Context context;

    public static CityLocator getInstance(Context context) {
        // Only the context passed on the first call is used, and that check-and-create step is not
        // synchronized.
        if (instance == null) {
            instance = new CityLocator(context, CityRepository.getInstance(context));
        }

        return instance;
    }

    private CityLocator(Context context, CityFinder finder) {
        this.dataSource = finder;
        // The application context is stored rather than the caller's context.
        this.context = context.getApplicationContext();
    }

    public CityFinder getDataSource() {
        return dataSource;
    }
}
