/*
 * Keeps the charge records as one stored object. Each non-null MoneyRecords maps to _id 1, and
 * getMoneyRecords returns the first row only when it is a MoneyRecords.
 */
package cn.ralravex.shopping.database;

import android.content.ContentValues;
import android.content.Context;

import cn.ralravex.shopping.model.MoneyRecords;

public class ChargeDao extends JsonBeanDao<MoneyRecords> {
	public static DatabaseHelper.TableInfo TABLE = new DatabaseHelper.TableInfo("charge", "CREATE TABLE charge(_id INTEGER PRIMARY KEY AUTOINCREMENT  , " + "_data TEXT "
			+ ")                                                                     ");

	public ChargeDao(Context context) {
		super(context);
	}

	@Override
	protected String getTableName() {
		return "charge";
	}

	@Override
	protected ContentValues toContentValues(final MoneyRecords info) {
		if (info == null) {
			return null;
		}
		ContentValues values = new ContentValues();
		// Under the column's INTEGER affinity the text "1" is stored as integer 1, the same key
		// every save uses.
		values.put("_id", "1");
		return values;
	}

	public MoneyRecords getMoneyRecords() {
		Object obj = queryFirst();
		if (obj != null && obj instanceof MoneyRecords) {
			return (MoneyRecords) obj;
		}
		return null;
	}
}
