/*
 * Stores the global configuration in global_config under one fixed key, and getGlobalConfig
 * returns the first row only when it is a GlobalConfig.
 */
package cn.ralravex.shopping.database;

import android.content.ContentValues;
import android.content.Context;

import cn.ralravex.shopping.model.GlobalConfig;

public class GlobalConfigDao extends JsonBeanDao<GlobalConfig> {
	public static DatabaseHelper.TableInfo TABLE = new DatabaseHelper.TableInfo("global_config", "CREATE TABLE global_config(_id INTEGER PRIMARY KEY AUTOINCREMENT  , "
			+ "_data TEXT " + ")                                                                     ");

	public GlobalConfigDao(Context context) {
		super(context);
	}

	@Override
	protected String getTableName() {
		return "global_config";
	}

	@Override
	protected ContentValues toContentValues(final GlobalConfig info) {
		if (info == null) {
			return null;
		}
		ContentValues values = new ContentValues();
		// Each non-null config gets _id 1, stored as integer through column affinity, so every
		// save targets the same key.
		values.put("_id", "1");
		return values;
	}

	public GlobalConfig getGlobalConfig() {
		Object obj = queryFirst();
		if (obj != null && obj instanceof GlobalConfig) {
			return (GlobalConfig) obj;
		}
		return null;
	}
}
