/*
 * Maps a lottery list to the lottery table under one fixed key; reading it back goes through
 * JsonBeanDao.
 */
package cn.ralravex.shopping.database;

import android.content.ContentValues;
import android.content.Context;

import cn.ralravex.shopping.model.NewLotteryList;

public class LotteryDao extends JsonBeanDao<NewLotteryList> {
	public static DatabaseHelper.TableInfo TABLE = new DatabaseHelper.TableInfo("lottery", "CREATE TABLE lottery(_id INTEGER PRIMARY KEY   , " + "_data TEXT "
			+ ")                                                                     ");

	public LotteryDao(Context context) {
		super(context);
	}

	@Override
	protected String getTableName() {
		return "lottery";
	}

	@Override
	protected ContentValues toContentValues(final NewLotteryList info) {
		if (info == null) {
			return null;
		}
		ContentValues values = new ContentValues();
		// Each non-null list gets _id 1, so every save targets the same row key.
		values.put("_id", "1");
		return values;
	}

}
