package cn.ralravex.shopping.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.briletia.common.json.JSONBean;
import cn.briletia.common.util.SerializeUtils;

/**
 * A table of cached beans: each row is an _id chosen by the subclass and the serialized bean in
 * _data.
 */
public abstract class JsonBeanDao<T extends JSONBean> extends BaseDao {

	public JsonBeanDao(Context context) {
		super(context);
	}

	/**
	 * The row's key columns for the bean, or null to store nothing.
	 */
	protected abstract ContentValues toContentValues(T bean);

	/**
	 * Stores the bean, replacing the row with the same _id.
	 */
	public void insert(T bean) {
		ContentValues values = toContentValues(bean);
		if (values == null) {
			return;
		}
		values.put("_data", SerializeUtils.serializeToString(bean));
		try {
			// Any database error is dropped, so a caller cannot tell a failed store from a stored
			// one.
			getDatabase().insertWithOnConflict(getTableName(), null, values, SQLiteDatabase.CONFLICT_REPLACE);
		} catch (Exception e) {
		}
	}

	/**
	 * The bean of the first row, or null when the table is empty or unreadable.
	 */
	protected Object queryFirst() {
		Cursor cursor = null;
		try {
			// Sorted by _id with a limit of "1", so the first row is the one with the lowest _id.
			cursor = getDatabase().query(getTableName(), new String[] { "_data" }, null, null, null, null, "_id", "1");
			if (cursor.moveToFirst()) {
				// A row that cannot be deserialized throws here and ends as null.
				return SerializeUtils.deserializeFromString(cursor.getString(0));
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * Removes the row with this _id; no matching row and database errors are both ignored.
	 */
	public void deleteById(int id) {
		try {
			getDatabase().delete(getTableName(), "_id=?", new String[] { "" + id });
		} catch (Exception e) {
		}
	}
}
