/*
 * Runs a request in the background and routes its result. onPreExecute may open a dialog.
 * Subclasses supply doInBackground, which yields an Object. onPostExecute closes the dialog, then
 * treats Integer 1 as success and anything else as failure. Success stamps lastUpdateTime and
 * calls the load listener's onSuccess. Failure looks up toast text for an Integer code in
 * errorMessages, shows it if showErrorToast allows, then calls onFailure. In either case the
 * refresh listener is told last. The dialog flags are read once in onPreExecute, so they must be
 * set before execute().
 */
package cn.briletia.common.callback;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.SparseArray;

import cn.briletia.common.widget.CustomToast;

/**
 * 后台执行请求的任务。结果为Integer 1表示成功，其它值（-1或服务端的error_code）表示失败。
 * <p>
 * 加载对话框：setShowDialog表示这类任务是否带对话框，setShowProgress表示本次是否要显示；
 * 两者都为true且context是Activity时才显示。
 */
public abstract class ApiTask extends AsyncTask<Void, Void, Object> {

	public interface LoadListener {
		void onSuccess(ApiTask task, Object result);

		void onFailure(ApiTask task, Object result);
	}

	public interface RefreshEventListener {
		void onEvent(ApiTask task);
	}

	private Context context;
	private Dialog dialog;
	private boolean showDialog;
	private boolean showProgress;
	private long lastUpdateTime;
	/**
	 * Maps a failure code to its toast text; a code with no entry shows no toast, and adding the
	 * same code again replaces its text.
	 */
	private final SparseArray<String> errorMessages = new SparseArray<String>();
	private LoadListener loadListener;
	/** 结束或对话框被取消时通知，用于停止下拉刷新 */
	RefreshEventListener listener;
	boolean cancelable;
	/** 关闭对话框时调用onCancelRequested() */
	protected boolean cancelOnClose;
	/** 失败时是否提示错误信息 */
	public boolean showErrorToast = true;

	public ApiTask(Context context) {
		this.context = context;
	}

	/** 多次设置时监听器依次串联，都会收到通知 */
	public void setLoadListener(LoadListener l) {
		// The first listener is stored as is; each later one is wrapped together with the existing
		// chain.
		loadListener = loadListener == null ? l : new CompositeListener(this, loadListener, l);
	}

	public void setRefreshEventListener(RefreshEventListener l) {
		listener = l;
	}

	public void setShowDialog(boolean show) {
		showDialog = show;
	}

	public void setShowProgress(boolean show) {
		showProgress = show;
	}

	public void setShowMessage(boolean show) {
		showErrorToast = show;
	}

	public void setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
	}

	public void addErrorMessage(int code, String message) {
		errorMessages.put(code, message);
	}

	/** 上次成功的时间，尚未成功时为0 */
	public long getLastUpdateTime() {
		return lastUpdateTime;
	}

	/** 用户关闭对话框且cancelOnClose为true时调用 */
	protected void onCancelRequested() {
	}

	protected Dialog createDialog() {
		return new ProgressDialog(context);
	}

	@Override
	protected void onPreExecute() {
		// All three conditions are required; a plain Context such as the application's cannot host
		// a dialog window.
		if (showDialog && showProgress && context instanceof Activity) {
			dialog = createDialog();
			if (dialog != null) {
				dialog.setOnCancelListener(new CancelListener(this));
				dialog.show();
			}
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		dismissDialog();
		// Comparing through Integer.valueOf(1).equals sends a null or non-Integer result down the
		// failure path; e.g. -1 or a server code such as 1001 is a failure.
		if (Integer.valueOf(1).equals(result)) {
			lastUpdateTime = System.currentTimeMillis();
			if (loadListener != null)
				loadListener.onSuccess(this, result);
		} else {
			// Only Integer results are looked up; e.g. 1001 after addErrorMessage(1001, text)
			// toasts text, while a String result or an unmapped code toasts nothing but still
			// reaches onFailure.
			String message = result instanceof Integer ? errorMessages.get((Integer) result) : null;
			if (showErrorToast && message != null)
				CustomToast.showText(context, message).show();
			if (loadListener != null)
				loadListener.onFailure(this, result);
		}
		if (listener != null)
			listener.onEvent(this);
	}

	@Override
	protected void onCancelled() {
		// A cancelled task gets this call instead of onPostExecute, so neither listener is
		// notified; only the dialog is closed.
		dismissDialog();
	}

	private void dismissDialog() {
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
		// Cleared even when the dialog is not showing, so a later run builds a fresh one.
		dialog = null;
	}
}
