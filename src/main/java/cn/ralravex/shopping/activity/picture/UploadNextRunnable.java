/*
 * Performs one step of the sequential image upload: while pictures remain it uploads the one at
 * imageCount, and once the index passes the end it submits the review.
 */
package cn.ralravex.shopping.activity.picture;

class UploadNextRunnable implements Runnable {

  private final PublishedActivity activity;

  UploadNextRunnable(PublishedActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    if (activity.imageCount >= activity.pictures.size()) {
      activity.submit();
    } else {
      String selectedPath = activity.pictures.get(activity.imageCount);
      // A picture with three failures is skipped, but only that one: the following picture is
      // uploaded without its own failure count being checked.
      if (activity.failureCounts.get(selectedPath) < 3) {
        activity.uploadImage(selectedPath);
      } else {
        activity.imageCount++;
        if (activity.imageCount >= activity.pictures
            .size()) {
          activity.submit();
        } else {
          selectedPath = activity.pictures
              .get(activity.imageCount);
          activity.uploadImage(selectedPath);
        }
      }
    }
  }
}
