/*
 * City lookup backed by a bundled raw resource. The first getCities call parses it into a list,
 * and later calls return that cached list. findCity and findCityByName search the list, both
 * through getCities, so the first lookup triggers the load.
 */
package cn.briletia.common.location;

import android.content.Context;

import cn.briletia.common.R;
import cn.briletia.common.filecache.FileCacheUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CityRepository implements CityFinder
{
    private static CityRepository instance;

    private List<City> cities;

    private List<Borough> boroughs = new ArrayList<Borough>();

    private HashMap<String, List<City>> cityIndex = new HashMap<String, List<City>>();

    private Context context;

    @Override
    public ICity findCity(String name) {
        return findCityByName(name);
    }

    private CityRepository(Context context)
    {
        this.context = context.getApplicationContext();
    }

    public static CityRepository getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new CityRepository(context);
        }

        return instance;
    }

    /**
     * 初始化资源
     */
    private void loadCities()
    {
        // The resource is read fully into a string before the stream is closed, and any error
        // while closing is ignored.
        InputStream is = context.getResources().openRawResource(R.raw.citylist);
        String res = FileCacheUtil.readAsString(is);
        try
        {
            is.close();
        }
        catch (Exception e)
        {
        }

        // Rows are separated by CRLF; split drops trailing empty strings, so a final line break
        // adds no empty row.
        String[] rows = res.split("\r\n");
        if (cities == null)
        {
            cities = new ArrayList<City>();
        }

        for (String r : rows)
        {
            // Each row needs seven comma-separated columns: id, name, province, pinyin, area,
            // latitude and longitude. For example, "1,X,Y,x,Z,39.9,116.4" gives id 1 at those
            // coordinates. A row with fewer columns or an unparsable number throws.
            String[] vs = r.split(",");
            int id = Integer.valueOf(vs[0]);
            String cityName = vs[1];
            String prov = vs[2];
            String letter = vs[3];
            String area = vs[4];

            double lat = Double.valueOf(vs[5]);
            double lon = Double.valueOf(vs[6]);

            City c = createCity(id, cityName);
            c.setProvince(prov);
            c.setPinyin(letter);
            c.setArea(area);
            c.setLatitude(lat);
            c.setLongitude(lon);

            if (null == cities)
            {
                break;
            }
            cities.add(c);
        }
    }

    /**
     * Synchronized so that concurrent first calls load the list only once.
     */
    public synchronized List<City> getCities()
    {
        if (cities == null)
        {
            loadCities();
        }

        return cities;
    }

    public City findCityByName(String name)
    {
        // Linear scan with an exact, case-sensitive match that returns the first city with that
        // name, or null for a null or unknown name.
        if (name != null)
        {
            for (City c : getCities())
            {
                if (c.getName().equals(name))
                {
                    return c;
                }
            }
        }

        return null;
    }

    /**
     * Factory used by loadCities for each row; it builds a plain City from the id and name.
     */
    public City createCity(int id, String cityName)
    {
        return new City(id, cityName);
    }
}
