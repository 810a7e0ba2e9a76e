/*
 * Dialog offering two photo sources, the camera or the gallery. Either tap reports the tapped
 * view's id to the listener, when one is set, and then dismisses the dialog. Callers tell the
 * choices apart by R.id.tv_camera and R.id.tv_gallery.
 */
package cn.ralravex.shopping.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import cn.ralravex.shopping.R;

/*
 * 相机或从相册中选取的对话框
 */
public class PicSourceDialog extends Dialog implements View.OnClickListener {
	private View cameraView;
	private View galleryView;

	public void setOnSourceSelectedListener(OnSourceSelectedListener listener) {
		this.listener = listener;
	}

	private OnSourceSelectedListener listener;
	
	public PicSourceDialog(Context context) {
		super(context, R.style.Dialog);
	}



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.widget_selected_pic_dialog);
		// Views exist only after setContentView, so the lookups follow it.
		cameraView = findViewById(R.id.tv_camera);
		galleryView = findViewById(R.id.tv_gallery);
		cameraView.setOnClickListener(this);
		galleryView.setOnClickListener(this);
	}

	public static interface OnSourceSelectedListener {
		/**
		 * 选择照片来源时的回调函数
		 * 
		 * @param resId
		 *            用户选择的资源按键
		 */
		public void onSourceSelected(int resId);
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			listener.onSourceSelected(v.getId());
		}
		// Dismisses whether or not a listener is set.
		this.dismiss();
	}

}
