/*
 * HTTP callback for a single image upload that drives the upload loop. On success it records the
 * returned URL and advances imageCount. On failure it keeps the index and increments that path's
 * failure count, so UploadNextRunnable retries the same image until three failures. Both outcomes
 * post the next step.
 */
package cn.ralravex.shopping.activity.picture;

import cn.briletia.common.json.JsonParser;
import cn.ralravex.shopping.model.UploadImage;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

class UploadResponseHandler extends AsyncHttpResponseHandler {

  private final PublishedActivity activity;
  private final String imagePath;

  UploadResponseHandler(PublishedActivity activity, String imagePath) {
    this.activity = activity;
    this.imagePath = imagePath;
  }

  @Override
  public void onSuccess(int statusCode, Header[] headers,
      byte[] responseBody) {
    // 当前图片完成上传。
    String response = new String(responseBody);
    try {
      UploadImage image = JsonParser.parse(
          UploadImage.class, response);
      // A body that fails to parse still advances the index, so that image counts as done without
      // a URL.
      activity.uploadedUrls.add(image.url);
    } catch (Exception e) {
    }

    activity.imageCount++;
    activity.handler.post(activity.uploadNextRunnable);
  }

  @Override
  public void onFailure(int statusCode, Header[] headers,
      byte[] responseBody, Throwable error) {
    // 失败：上传失败次数+1
    activity.handler.post(activity.uploadNextRunnable);
    int failures = activity.failureCounts.get(imagePath);
    activity.failureCounts.put(imagePath, ++failures);
  }
}
