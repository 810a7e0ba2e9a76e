package cn.ralravex.shopping.task;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.briletia.common.exception.CustomException;
import cn.briletia.common.util.StringUtils;
import cn.ralravex.shopping.exception.APIException;
import cn.ralravex.shopping.model.RespMsg;
import cn.ralravex.shopping.widget.LoadingDialog;

/**
 * Base task that runs performRequest in the background. It turns failures into an error code and
 * can retry or show a toast.
 */
public abstract class ApiTask extends cn.briletia.common.callback.ApiTask {

	protected Context context;
	protected RespMsg errorResp;
	private int retriesLeft = 0;
	private Handler errorHandler = new ErrorToastHandler(this);

	public ApiTask(Context context) {
		super(context);
		this.context = context;
		setShowDialog(true);
		addErrorMessage(-1, "哎呀，网络好像不太好，检查一下吧");
		// Allows at most three attempts in total, counting the first one.
		retriesLeft = 3;
	}

	@Override
	protected final Object doInBackground(Void... params) {
		return executeWithRetry();
	}

	protected Object executeWithRetry() {
		// The error is cleared on each attempt so a retry that succeeds does not report an old
		// error.
		errorResp = null;
		boolean retryRequest = false;
		try {
			return performRequest();
		} catch (APIException ae) {
			errorResp = ae.getError();
			Log.d("AuthTask", "request api failed. error resp = " + errorResp);
			// the error code decides whether the request is retried
			if (errorResp != null) {
				retryRequest = handleErrorCode(errorResp.error_code);
			}
		} catch (CustomException ce) {
			Log.d("AuthTask", "request api failed. ce=", ce);
		} catch (Exception e) {
			Log.v("AuthTask", "task running fail. ", e);
		}
		// The counter is decremented before the check. Starting from 3, this gives retries after
		// the first and second failures only.
		if (retryRequest && --retriesLeft > 0) {
			return executeWithRetry();
		}
		// The result is the server's error_code when the server sent one, otherwise -1.
		return (errorResp == null ? -1
				: errorResp.error_code);
	}

	protected abstract Object performRequest() throws CustomException;

	/**
	 * Asks for a load that skips any fresh cache. The requests of this base are never cached, so
	 * they always load from the server; CachedApiTask applies it to its cache policy.
	 */
	public void setForceRefresh(boolean forceRefresh) {
	}

	/**
	 * Decides whether a request is retried. This version only posts the message as a toast and
	 * never asks for a retry.
	 */
	protected boolean handleErrorCode(int code) {
		Log.w("AuthTask", "authtask receive code " + code);
		boolean result = false;

		// The toast is posted through the handler because this runs on the background thread.
		if (errorResp != null && StringUtils.isNotEmpty(errorResp.message)) {
			final Message message = Message.obtain();
			message.what = 2;
			message.obj = errorResp.message;
			// must use message handler to perform ui task, because this method
			// is called in background thread.
			errorHandler.sendMessage(message);
		}
		return result;
	}

	@Override
	protected Dialog createDialog() {
		return new LoadingDialog(context);
	}

}
