/*
 * Singleton facade over three DAOs sharing the application context: global config, messages and
 * money records. Each save passes its object straight to the matching DAO's insert. Each getter
 * returns what that DAO reads back, with no caching or checks in this class.
 */
package cn.ralravex.shopping.cart;

import android.content.Context;

import cn.ralravex.shopping.database.ChargeDao;
import cn.ralravex.shopping.database.GlobalConfigDao;
import cn.ralravex.shopping.database.MessageDao;
import cn.ralravex.shopping.model.GlobalConfig;
import cn.ralravex.shopping.model.MessageList;
import cn.ralravex.shopping.model.MoneyRecords;

/**
 * Manages and operates the global cache.
 */
public class AppDataManager {

  private static AppDataManager instance;
  private GlobalConfigDao configStore;
  private MessageDao messageStore;
  private ChargeDao moneyStore;

  private Context appContext;

  private AppDataManager(Context context) {
    appContext = context.getApplicationContext();
    configStore = new GlobalConfigDao(appContext);
    messageStore = new MessageDao(appContext);
    moneyStore = new ChargeDao(appContext);
  }

  /**
   * The first call fixes the context; later calls return the same instance whatever Context they
   * pass.
   */
  public static AppDataManager getInstance(Context context) {
    if (instance == null) {
      synchronized (AppDataManager.class) {
        if (instance == null) {
          instance = new AppDataManager(context);
        }
      }
    }

    return instance;
  }

  public GlobalConfig getGlobalConfig() {
    return configStore.getGlobalConfig();
  }

  public void saveGlobalConfig(GlobalConfig config) {
    configStore.insert(config);
  }

  public void saveMessages(MessageList list) {
    messageStore.insert(list);
  }

  public void saveMoneyRecords(MoneyRecords moneyRecords) {
    moneyStore.insert(moneyRecords);
  }

  public MoneyRecords getMoneyRecords() {
    return moneyStore.getMoneyRecords();
  }

  public MessageList getMessages() {
    return messageStore.getMessageList();
  }
}
