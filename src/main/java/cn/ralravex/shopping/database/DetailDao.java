/*
 * Caches products in the detail table keyed by product_id. The serialized Product goes in _data, a
 * separately kept quantity in _count, and _flag lets replaceAll sweep out products missing from a
 * new list. Stored quantities survive both save and replaceAll, and getAll copies _count back into
 * each Product. Failures are logged or swallowed and give null, 1 or 0.
 */
package cn.ralravex.shopping.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cn.briletia.common.util.SerializeUtils;
import cn.briletia.common.util.StringUtils;
import cn.ralravex.shopping.model.Product;

import java.util.ArrayList;
import java.util.List;

public class DetailDao extends BaseDao {
	public static DatabaseHelper.TableInfo TABLE = new DatabaseHelper.TableInfo("detail", "CREATE TABLE detail(_id INTEGER PRIMARY KEY  , " + "_count INTEGER , "
			+ "_flag INTEGER , " + "_data TEXT "
			+ ")                                                                     ");

	public DetailDao(Context context) {
		super(context);
	}

	@Override
	protected String getTableName() {
		return "detail";
	}

	/**
	 * When the product already has a row, only _data is updated and its _count is kept; a new
	 * product is inserted with its own count.
	 */
	public void save(Product info) {
		if (info == null) {
			return;
		}
		try {
			SQLiteDatabase db = getDatabase();
			if (get(info.product_id) != null) {
				if (db != null) {
					db.execSQL(" update detail set _data = ? " + " where _id = ?", new Object[] {
							SerializeUtils.serializeToString(info), info.product_id });
				}
			} else {
				ContentValues values = toContentValues(info);
				values.put("_count", info.count);
				db.insertWithOnConflict(getTableName(), null, values, SQLiteDatabase.CONFLICT_REPLACE);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public int saveAll(Product[] list) {
		return replaceAll(list, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * Makes the table match list while keeping each surviving product's _count, and returns the
	 * net rows added. Example: 5 rows before, and a list of 7 of which 4 exist, gives 8 rows after
	 * the inserts, so 3 is returned; the 1 row not in the list is then deleted. Returns 0 for a
	 * null list or database.
	 */
	public int replaceAll(Product[] list, final int conflictAlgorithm) {
		int cnt = 0;
		SQLiteDatabase db = getDatabase();
		if (list == null || db == null) {
			return cnt;
		}
		// Rows not re-inserted below keep flag 0 and are deleted afterwards
		try {
			// Mark every row stale before reinserting.
			db.execSQL(" update detail set _flag = 0 ");
		} catch (SQLException e) {
		}

		db.beginTransaction();
		try {
			int before = count();
			for (Product info : list) {
				ContentValues values = toContentValues(info);
				// The stored quantity is carried over; a product with no row gets 1 from getCount.
				values.put("_count", "" + getCount(info.product_id));
				db.insertWithOnConflict(getTableName(), null, values, conflictAlgorithm);
			}
			cnt = count() - before;
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Log.i("DBHandler", "Fail to insert(). ", e);
			return cnt;
		} finally {
			db.endTransaction();
		}

		try {
			// Runs only after the inserts committed; a rolled-back batch returned above.
			db.execSQL(" delete from detail where _flag = 0 ");
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return cnt;
	}

	/**
	 * Changes the quantity of an existing row only; an unknown productId updates nothing.
	 */
	public void updateCount(int productId, int count) {
		try {
			SQLiteDatabase db = getDatabase();
			db.execSQL(" update detail set _count = ? " + " where _id = ?", new Object[] { count, productId });
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void delete(int productId) {
		String[] args = { "" + productId };
		try {
			getDatabase().delete(getTableName(), "_id=?", args);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the first matching row's deserialized Product. Returns null when there is no row,
	 * when the data is not a Product, or when the query fails.
	 */
	public Product get(int productId) {
		Cursor cursor = null;
		try {
			try {
				cursor = getDatabase().query(getTableName(), new String[] { "_data" }, "_id=?", new String[] { productId + "" }, null, null, null);
				while (cursor.moveToNext()) {
					Object obj = SerializeUtils.deserializeFromString(cursor.getString(cursor.getColumnIndex("_data")));
					return obj instanceof Product ? (Product) obj : null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	public int getCount(int productId) {
		Cursor cursor = null;
		// The default quantity of 1 is returned when no row exists or the query fails.
		int count = 1;
		try {
			cursor = getDatabase().query(getTableName(), new String[] { "_count" }, "_id=?", new String[] { productId + "" }, null, null, null);
			while (cursor.moveToNext()) {
				count = cursor.getInt(cursor.getColumnIndex("_count"));
				return count;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return count;
	}

	protected ContentValues toContentValues(final Product info) {
		if (info == null) {
			return null;
		}
		ContentValues values = new ContentValues();
		values.put("_id", info.product_id);
		values.put("_data", SerializeUtils.serializeToString(info));
		// Flag 1 marks the row as present in the latest list, so replaceAll's sweep keeps it.
		values.put("_flag", 1);
		return values;
	}

	/**
	 * Returns every row's Product with count taken from _count, skipping empty or non-Product
	 * data. The list may be empty; it is null only if the query fails before the list is created.
	 */
	public List<Product> getAll() {
		List<Product> list = null;
		Cursor cursor = null;
		try {
			cursor = getDatabase().query("detail", null, null, null, null, null, null);
			list = new ArrayList<Product>();
			while (cursor.moveToNext()) {
				String data = cursor.getString(cursor.getColumnIndex("_data"));
				int count = cursor.getInt(cursor.getColumnIndex("_count"));
				if (StringUtils.isEmpty(data)) {
					continue;
				}
				Object obj = SerializeUtils.deserializeFromString(data);
				if (obj instanceof Product) {
					Product bean = (Product) obj;
					bean.count = count;
					list.add(bean);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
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
