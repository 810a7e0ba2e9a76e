/*
 * Stores the address list in the address table under one fixed key, and getAddressList reads the
 * first row back through JsonBeanDao.
 */
package cn.ralravex.shopping.database;

import android.content.ContentValues;
import android.content.Context;

import cn.ralravex.shopping.model.Address.AddressList;

public class AddressDao extends JsonBeanDao<AddressList> {

	public static DatabaseHelper.TableInfo TABLE = new DatabaseHelper.TableInfo("address", "CREATE TABLE address(_id INTEGER PRIMARY KEY   , " + "_data TEXT "
			+ ")                                                                     ");

	public AddressDao(Context context) {
		super(context);
	}

	@Override
	protected String getTableName() {
		return "address";
	}

	@Override
	protected ContentValues toContentValues(final AddressList info) {
		if (info == null) {
			return null;
		}

		ContentValues values = new ContentValues();
		// Each non-null list gets _id 1, so every save targets the same row key; a null list
		// yields null values.
		values.put("_id", 1);
		return values;
	}

	public AddressList getAddressList() {
		Object obj = queryFirst();
		if (obj != null && obj instanceof AddressList) {
			return (AddressList) obj;
		}
		return null;
	}
}
