/*
 * Rebuilds the shared bitmap list from the selected image paths, writes each bitmap out under its
 * file name without extension, then sends message 1 to the adapter's UI handler so the grid can
 * redraw.
 */
package cn.ralravex.shopping.activity.picture;

import android.graphics.Bitmap;
import android.os.Message;

import cn.ralravex.shopping.gallery.GalleryCache;
import cn.ralravex.shopping.gallery.ImageFileUtils;

class LoadBitmapsRunnable implements Runnable {

  private final PublishedActivity.PublishedGridAdapter adapter;

  LoadBitmapsRunnable(PublishedActivity.PublishedGridAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  public void run() {
    try {
      GalleryCache.bitmaps.clear();

      for (String path : GalleryCache.selectedPaths) {
        Bitmap bit = GalleryCache.loadBitmap(path);
        GalleryCache.bitmaps.add(bit);
        // For "/a/b/IMG_01.jpg" the name is "IMG_01"; a path with no dot makes substring throw,
        // and the empty catch then skips the refresh message.
        String name = path.substring(path.lastIndexOf("/") + 1,
            path.lastIndexOf("."));
        ImageFileUtils.saveBitmap(bit, name + "");
      }

      Message msg = new Message();
      msg.what = 1;
      adapter.uiHandler.sendMessage(msg);
    } catch (Exception e) {
    }
  }
}
