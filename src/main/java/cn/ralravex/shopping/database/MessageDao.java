/*
 * Stores the message list in the message table under one fixed key, and getMessageList returns the
 * first row only when it is a MessageList.
 */
package cn.ralravex.shopping.database;

import android.content.ContentValues;
import android.content.Context;

import cn.ralravex.shopping.model.MessageList;

public class MessageDao extends JsonBeanDao<MessageList> {
	public static DatabaseHelper.TableInfo TABLE = new DatabaseHelper.TableInfo("message", "CREATE TABLE message(_id INTEGER PRIMARY KEY AUTOINCREMENT  , "
			+ "_data TEXT " + ")                                                                     ");

	public MessageDao(Context context) {
		super(context);
	}

	@Override
	protected String getTableName() {
		return "message";
	}

	@Override
	protected ContentValues toContentValues(final MessageList info) {
		if (info == null) {
			return null;
		}
		ContentValues values = new ContentValues();
		// Each non-null list gets _id 1, stored as integer through column affinity, so every save
		// targets the same key.
		values.put("_id", "1");
		return values;
	}

	public MessageList getMessageList() {
		Object obj = queryFirst();
		if (obj != null && obj instanceof MessageList) {
			return (MessageList) obj;
		}
		return null;
	}
}
