/*
 * Lazily built singleton that stores and reads Active page data through two DAOs built on the
 * application context: one for the active list and one for lottery lists. Only the context from
 * the first getInstance call is used; later calls return the same instance whatever they pass.
 */
package cn.ralravex.shopping.cart;

import android.content.Context;

import cn.ralravex.shopping.database.ActiveListDao;
import cn.ralravex.shopping.database.LotteryDao;
import cn.ralravex.shopping.model.ActiveList;
import cn.ralravex.shopping.model.NewLotteryList;

/**
 * Manages the Active page.
 */
public class ActiveListManager {

  private static ActiveListManager instance;
  private LotteryDao lotteryStore;
  private ActiveListDao activeStore;

  private Context appContext;

  private ActiveListManager(Context context) {
    // Keeping the application context rather than the caller's stops the long-lived singleton from
    // holding an activity.
    appContext = context.getApplicationContext();
    lotteryStore = new LotteryDao(appContext);
    activeStore = new ActiveListDao(appContext);
  }

  public static ActiveListManager getInstance(Context context) {
    if (instance == null) {
      synchronized (ActiveListManager.class) {
        if (instance == null) {
          instance = new ActiveListManager(context);
        }
      }
    }

    return instance;
  }

  public void saveActiveList(ActiveList list) {
    activeStore.insert(list);
  }

  public ActiveList getActiveList() {
    return activeStore.getActiveList();
  }

  public void saveLotteryList(NewLotteryList lotteryList) {
    lotteryStore.insert(lotteryList);
  }
}
