/*
 * Lets callers stop an ApiTask without first checking its state. isDone treats a null, cancelled
 * or FINISHED task as done, and cancel acts only on tasks that are not done.
 */
package cn.ralravex.shopping.util;

import android.os.AsyncTask;

import cn.briletia.common.callback.ApiTask;

public class AsyncTaskUtil {

	public static void cancel(ApiTask task) {
		if (!isDone(task)) {
			try {
				// Any exception thrown by cancel is discarded, so callers never see one.
				task.cancel(true);
			} catch (Exception ex) {
			}
		}
	}

	public static boolean isDone(ApiTask task) {
		return task == null
				|| task.isCancelled()
				|| task.getStatus() == AsyncTask.Status.FINISHED;
	}
}
