/*
 * Handles the answer to PublishedActivity.submit; both outcomes dismiss the activity's
 * loadingDialog field, so that dialog must exist before the request runs.
 */
package cn.ralravex.shopping.activity.picture;

import android.app.Activity;

import cn.briletia.common.callback.ApiTask;
import cn.briletia.common.widget.CustomToast;

/**
 * Ends the publishing: the loading dialog closes, and a submitted review returns RESULT_OK.
 */
class PublishCallback implements ApiTask.LoadListener {

  private final PublishedActivity activity;

  PublishCallback(PublishedActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onSuccess(ApiTask task, Object result) {
    activity.loadingDialog.dismiss();
    CustomToast.showText(activity, "晒单成功").show();
    // The result is set before finish so the opening screen receives RESULT_OK.
    activity.setResult(Activity.RESULT_OK);
    activity.finish();
  }

  @Override
  public void onFailure(ApiTask task, Object result) {
    // Failure shows no message and leaves the screen open, so the user can publish again.
    activity.loadingDialog.dismiss();
  }
}
