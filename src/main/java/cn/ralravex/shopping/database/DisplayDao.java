/*
 * Stores the display data in the display table under one fixed key, and getDisplay reads the first
 * row back through JsonBeanDao.
 */
package cn.ralravex.shopping.database;

import android.content.ContentValues;
import android.content.Context;

import cn.ralravex.shopping.model.Display;

public class DisplayDao extends JsonBeanDao<Display> {
	public static DatabaseHelper.TableInfo TABLE = new DatabaseHelper.TableInfo("display", "CREATE TABLE display(_id INTEGER PRIMARY KEY AUTOINCREMENT  , "
			+ "_data TEXT " + ")                                                                     ");

	public DisplayDao(Context context) {
		super(context);
	}

	@Override
	protected String getTableName() {
		return "display";
	}

	@Override
	protected ContentValues toContentValues(final Display info) {
		if (info == null) {
			return null;
		}
		ContentValues values = new ContentValues();
		// Each non-null Display gets _id 1, stored as integer through column affinity, so every
		// save targets the same key.
		values.put("_id", "1");
		return values;
	}

	public Display getDisplay() {
		Object obj = queryFirst();
		if (obj != null && obj instanceof Display) {
			return (Display) obj;
		}
		return null;
	}
}
