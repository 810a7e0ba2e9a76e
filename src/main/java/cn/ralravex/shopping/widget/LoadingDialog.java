package cn.ralravex.shopping.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import cn.ralravex.shopping.R;

/**
 * Spinner shown while a task's request runs; back cancels it, and the task's cancel listener then
 * stops the task.
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context) {
		super(context, R.style.Dialog);
		setCancelable(true);
		// Touching outside does nothing, so back is the only way to cancel while a request runs.
		setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.widget_loading_dialog);
	}
}
