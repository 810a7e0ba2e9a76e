/*
 * Receives file-load results for an async image view and hands them back to it. Results for any
 * URL other than the one the view currently wants are dropped.
 */
package cn.briletia.common.widget;

import cn.briletia.common.filecache.ResourceLoader;

import java.io.File;

class ImageLoadCallback implements ResourceLoader.LoadListener {
    final BaseAsyncImageView imageView;

    ImageLoadCallback(BaseAsyncImageView view) {
        imageView = view;
    }

    @Override
    public void onProgress(int progress, int total) {
    }

    @Override
    public void onLoaded(String url, File file) {
        if (url != null && url.equals(imageView.imageUrl)) {
            if (file != null) {
                // Decodes the image on the callback's thread, then posts the ready task to the
                // view's handler to apply it.
                imageView.imageReadyTask.image = imageView.getImageBuffer().getImage(imageView.imageUrl, imageView.loadOptions);
                imageView.handler.post(imageView.imageReadyTask);
            } else {
                imageView.postLoadingState(3);
            }
        }
    }
}
