/*
 * Validates a publish click and starts the upload. The review text must be at least 20 characters
 * and at least one image must be selected; otherwise a toast explains which rule failed. On
 * success it shows the loading dialog, resets the upload index and maps each selected path to a
 * JPEG name under the image directory. It then hands that list to the activity for upload.
 */
package cn.ralravex.shopping.activity.picture;

import android.view.View;

import cn.briletia.common.widget.CustomToast;
import cn.ralravex.shopping.gallery.GalleryCache;
import cn.ralravex.shopping.gallery.ImageFileUtils;
import cn.ralravex.shopping.util.DefaultUtil;

import java.util.ArrayList;
import java.util.List;

class PublishClickListener implements View.OnClickListener {

  private final PublishedActivity activity;

  PublishClickListener(PublishedActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    String content = activity.contentEdit.getText() + "";
    if (DefaultUtil.isEmpty(content) || content.length() < 20) {
      CustomToast.showText(activity.getApplicationContext(),
          "评论不得少于20字").show();
    } else if (GalleryCache.selectedPaths.size() == 0) {
      CustomToast.showText(activity.getApplicationContext(),
          "请选择晒单图片").show();
    } else {
      activity.loadingDialog.show();
      // Resets the index the upload chain walks, so each publish starts again from the first
      // picture.
      activity.imageCount = 0;
      List<String> names = new ArrayList<String>();
      for (int i = 0; i < GalleryCache.selectedPaths
          .size(); i++) {
        String name = GalleryCache.selectedPaths.get(i)
            .substring(
                GalleryCache.selectedPaths.get(i)
                    .lastIndexOf("/") + 1,
                GalleryCache.selectedPaths.get(i)
                    .lastIndexOf("."));

        // For "/dcim/x/IMG_1.png" this adds directory + "IMG_1.JPEG", reusing the bare name
        // LoadBitmapsRunnable saved the bitmap under.
        names.add(ImageFileUtils.directory + name + ".JPEG");
      }
      // 图片收集，等待上传
      activity.addPictures(names);
    }
  }
}
