/*
 * Stores the active list in the activelist table under one fixed key, and getActiveList reads the
 * first row back through JsonBeanDao.
 */
package cn.ralravex.shopping.database;

import android.content.ContentValues;
import android.content.Context;

import cn.ralravex.shopping.model.ActiveList;

public class ActiveListDao extends JsonBeanDao<ActiveList> {
	public static DatabaseHelper.TableInfo TABLE = new DatabaseHelper.TableInfo("activelist", "CREATE TABLE activelist(_id INTEGER PRIMARY KEY , " + "_data TEXT "
			+ ")                                                                     ");
	public ActiveListDao(Context context) {
		super(context);
	}

	@Override
	protected String getTableName() {
		return "activelist";
	}

	@Override
	protected ContentValues toContentValues(final ActiveList info) {
		if (info == null) {
			return null;
		}
		ContentValues values = new ContentValues();
		// Each non-null list gets _id 1, so every save targets the same row key; a null list
		// yields null values.
		values.put("_id", 1);
		return values;
    }

	public ActiveList getActiveList() {
		Object obj = queryFirst();
		if (obj != null && obj instanceof ActiveList) {
			return (ActiveList)obj;
		}
		return null;
	}
}
