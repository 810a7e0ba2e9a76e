/*
 * Shows the error text that ApiTask.handleErrorCode posts as message 2, on the thread that built
 * the task, and only if the task allows error toasts.
 */
package cn.ralravex.shopping.task;

import android.os.Handler;
import android.os.Message;

import cn.briletia.common.widget.CustomToast;

class ErrorToastHandler extends Handler {

	final ApiTask task;

	ErrorToastHandler(ApiTask apiTask) {
		this.task = apiTask;
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case 2:
			if (message.obj != null && task.showErrorToast) {
				CustomToast.showText(task.context, (String) message.obj).show();
			}
			break;
		default:
			break;
		}
	}
}
