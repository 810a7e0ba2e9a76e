/*
 * Dialog click handler that opens items[which] with BrowserUtil.open, so items must follow the
 * dialog's list order.
 */
package cn.briletia.common.util;

import android.content.Context;
import android.content.DialogInterface;

final class ItemClickListener implements DialogInterface.OnClickListener {
	final Context context;
	final String[] items;
	ItemClickListener(Context context, String[] items) {
		this.context = context;
		this.items = items;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		BrowserUtil.open(context, items[which]);
	}
}
