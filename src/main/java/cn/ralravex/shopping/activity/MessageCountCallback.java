/*
 * Stores a positive unread message count from a MessageCountTask in preferences under
 * key_message_count, then asks each refreshable MainActivity fragment to refresh. A zero or
 * missing count leaves the stored value and the fragments unchanged.
 */
package cn.ralravex.shopping.activity;

import android.support.v4.app.Fragment;

import cn.briletia.common.callback.ApiTask;
import cn.ralravex.shopping.activity.listener.Refreshable;
import cn.ralravex.shopping.model.Count;
import cn.ralravex.shopping.task.MessageCountTask;
import cn.ralravex.shopping.util.PrefsUtil;

class MessageCountCallback implements ApiTask.LoadListener {
	final MainActivity activity;
	final MessageCountTask task;

	MessageCountCallback(MainActivity activity, MessageCountTask task) {
		this.activity = activity;
		this.task = task;
	}

	@Override
	public void onSuccess(ApiTask sender, Object userdata) {
		Count countData = task.getResult();
		if (countData != null && countData.data != null
				&& countData.data.count > 0) {
			PrefsUtil
					.putInt(activity, "key_message_count",
							countData.data.count);

			// Walks fragment indices 0 to 4; null or non-Refreshable entries fail the instanceof
			// test and are skipped.
			for (int i = 0; i < 5; i++) {
				Fragment f = activity.getFragment(i);
				if (f instanceof Refreshable) {
					((Refreshable) f).refresh();
				}
			}
		}
	}

	@Override
	public void onFailure(ApiTask sender, Object userdata) {
	}
}
