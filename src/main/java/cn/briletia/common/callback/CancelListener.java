/*
 * Reacts to a dialog being cancelled: it requests cancellation when cancelOnClose is set, and when
 * cancelable it cancels the task and notifies its listener.
 */
package cn.briletia.common.callback;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnCancelListener {
	final ApiTask task;
	
	CancelListener(ApiTask task){
		this.task = task;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		if (task.cancelOnClose)
			task.onCancelRequested();
		if (task.cancelable){
			task.cancel(true);
			if (task.listener != null)
				task.listener.onEvent(task);
		}
	}
}
