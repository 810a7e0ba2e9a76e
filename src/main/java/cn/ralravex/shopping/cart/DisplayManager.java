/*
 * Singleton over the show-page DAO and the liked-ids DAO. Favorites are tracked locally by id.
 * addFavorite starts a like request and records the id, and isFavorite checks only that local
 * list.
 */
package cn.ralravex.shopping.cart;

import android.content.Context;

import cn.ralravex.shopping.api.OneShopApi;
import cn.ralravex.shopping.database.DisplayDao;
import cn.ralravex.shopping.database.DisplayPraiseDao;
import cn.ralravex.shopping.model.Display;
import cn.ralravex.shopping.task.PlainTask;

import java.util.List;

/**
 * Manages the show page and user favorites.
 */
public class DisplayManager {

  private static DisplayManager instance;
  private DisplayDao displayStore;
  private DisplayPraiseDao favoriteStore;

  private Context appContext;

  private DisplayManager(Context context) {
    appContext = context.getApplicationContext();
    displayStore = new DisplayDao(context);
    favoriteStore = new DisplayPraiseDao(appContext);
  }

  public static DisplayManager getInstance(Context context) {
    if (instance == null) {
      synchronized (DisplayManager.class) {
        if (instance == null) {
          instance = new DisplayManager(context);
        }
      }
    }

    return instance;
  }

  public List<Integer> getFavoriteIds() {
    return favoriteStore.getPraisedIds();
  }

  public boolean isFavorite(int id) {
    List<Integer> ids = getFavoriteIds();
    // A null or empty id list counts as not favorite, so any id never stored yields false.
    return ids == null || ids.isEmpty() ? false : ids.contains(id);
  }

  public void addFavorite(int id) {
    // The id is stored right after the request is started, without checking its result, so the
    // local favorite stays set even if the request fails.
    new PlainTask(appContext, OneShopApi.like(id)).execute();

    favoriteStore.add(id);
  }

  public void saveDisplay(Display display) {
    displayStore.insert(display);
  }

  public Display getDisplay() {
    return displayStore.getDisplay();
  }
}
