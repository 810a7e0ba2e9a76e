/*
 * Records which displays the user has praised, storing each display id as the only column of
 * display_praise.
 */
package cn.ralravex.shopping.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class DisplayPraiseDao extends BaseDao {
	public static DatabaseHelper.TableInfo TABLE = new DatabaseHelper.TableInfo("display_praise", "CREATE TABLE display_praise(_id INTEGER PRIMARY KEY "
			+ ")                                                                     ");

	public DisplayPraiseDao(Context context) {
		super(context);
	}

	@Override
	protected String getTableName() {
		return "display_praise";
	}

	/**
	 * CONFLICT_REPLACE keeps one row when the same id is praised again; any failure is ignored.
	 */
	public void add(final long displayId) {
		try {
			SQLiteDatabase db = getDatabase();
			ContentValues values = new ContentValues();
			values.put("_id", displayId);
			db.insertWithOnConflict("display_praise", null, values, SQLiteDatabase.CONFLICT_REPLACE);
		} catch (Exception e) {
		}
	}

	/**
	 * Returns ids highest first, or an empty list when none are stored. Returns null if the query
	 * fails before the list is made.
	 */
	public List<Integer> getPraisedIds() {
		List<Integer> list = null;
		Cursor cursor = null;
		try {
			cursor = getDatabase().query("display_praise", null, null, null, null, null, "_id desc");
			list = new ArrayList<Integer>();
			while (cursor.moveToNext()) {
				int data = cursor.getInt(cursor.getColumnIndex("_id"));
				list.add(data);
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e2) {
				}
			}
		}
		return list;
	}
}
