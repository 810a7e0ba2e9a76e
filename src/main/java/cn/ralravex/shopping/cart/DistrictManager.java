/*
 * Reads the bundled district table from the raw city resource once, when the singleton is built,
 * and answers lookups over that in-memory list: provinces, districts of a given level, and a name
 * for an id. Each line of the table is split into name, id and level, and level "0" marks a
 * province. Every lookup scans the whole list in order.
 */
package cn.ralravex.shopping.cart;

import android.content.Context;

import cn.briletia.common.filecache.FileCacheUtil;
import cn.ralravex.shopping.R;
import cn.ralravex.shopping.model.District;
import cn.ralravex.shopping.util.DefaultUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class DistrictManager {

  private static DistrictManager instance;
  private Context appContext;

  private List<District> districts;
  private List<District> provinces;

  public static DistrictManager getInstance(Context context) {
    if (instance == null) {
      synchronized (DistrictManager.class) {
        if (instance == null) {
          instance = new DistrictManager(context);
        }
      }
    }

    return instance;
  }

  /**
   * A null context leaves districts null, so every later lookup that iterates it throws
   * NullPointerException.
   */
  public DistrictManager(Context context) {
    if (context != null) {
      appContext = context.getApplicationContext();
      InputStream is = context.getResources().openRawResource(R.raw.city);
      String str = FileCacheUtil.readStream(is);
      try {
        is.close();
      } catch (Exception e) {
      }
      if (str != null) {
        // Lines are split only on CRLF; a file with bare "\n" endings would be parsed as one line.
        String[] all = str.split("\r\n");
        if (districts == null) {
          districts = new ArrayList<District>();
        }
        // each line: name,id,level
        for (String single : all) {
          // For the line "A,11,0" this gives name "A", id "11", level "0"; a line with fewer than
          // three fields throws ArrayIndexOutOfBoundsException and aborts construction.
          String[] temp = single.split("\\,");
          District district = new District();
          String id = temp[1];
          String level = temp[2];
          String name = temp[0];
          district.setId(id);
          district.setName(name);
          district.setLevel(level);
          districts.add(district);
        }
      }
    }
  }

  public List<District> getProvinces() {
    // The province list is built on first use and cached; it is rebuilt only when empty, so a
    // table without level-0 rows is rescanned on every call.
    if (provinces == null || provinces.isEmpty()) {
      provinces = new ArrayList<District>();
      for (District district : districts) {
        if ("0".equals(district.getLevel())) {
          provinces.add(district);
        }
      }
    }
    return provinces;
  }

  public List<District> getDistrictsByLevel(String districtLevel) {
    List<District> items = new ArrayList<District>();
    if (!DefaultUtil.isEmpty(districtLevel)) {
      for (District district : districts) {
        String level = district.getLevel();
        if (districtLevel.equals(level)) {
          items.add(district);
        }
      }
    }
    return items;
  }

  public String getDistrictName(String id) {
    if (!DefaultUtil.isEmpty(id)) {
      for (District district : districts) {
        if (id.equals(district.getId())) {
          return district.getName();
        }
      }
    }
    // An empty or unknown id yields an empty string, never null.
    return "";
  }
}
