/*
 * Carries a decoded image back to its view; run reads the image field when it runs and shows that
 * bitmap, or state 3 when it is null.
 */
package cn.briletia.common.widget;

import android.graphics.Bitmap;

/**
 * 在主线程显示解码好的图片，image为null时显示加载失败
 */
class ImageReadyTask implements Runnable {
	final BaseAsyncImageView view;
	Bitmap image;

	ImageReadyTask(BaseAsyncImageView view) {
		this.view = view;
	}

	@Override
	public void run() {
		if (image != null) {
			view.imageView.setImageBitmap(image);
			// State 2 also clears the loading background.
			view.setLoadingState(2);
		} else {
			view.setLoadingState(3);
		}
	}
}
