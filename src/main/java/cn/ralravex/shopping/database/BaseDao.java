/*
 * Base for table-backed DAOs. Subclasses name their table, and clear and count run plain SQL on it
 * through the shared DatabaseHelper's writable database.
 */
package cn.ralravex.shopping.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

public abstract class BaseDao {

	protected Context context;

	public BaseDao(Context context) {
		this.context = context.getApplicationContext();
	}

	protected abstract String getTableName();

	/**
	 * Deletes every row. Any failure, including a null database, is swallowed and leaves the table
	 * unchanged.
	 */
	public void clear() {
		try {
			SQLiteStatement st;
			String sql = "delete from " + getTableName();
			st = getDatabase().compileStatement(sql);
			st.execute();
			st.close();
		} catch (Exception e) {
		}
	}

	/**
	 * Returns 0 when the table is empty or when the query fails.
	 */
	public int count() {
		int count = 0;
		try {
			SQLiteStatement st;
			String sql = "select count(*) from " + getTableName();
			st = getDatabase().compileStatement(sql);
			count = (int) st.simpleQueryForLong();
			st.close();
		} catch (Exception e) {
		}
		return count;
	}

	protected SQLiteDatabase getDatabase() {
		DatabaseHelper dbHelper = DatabaseHelper.getInstance(context);
		return dbHelper == null ? null : dbHelper.getWritableDatabase();
	}

}
