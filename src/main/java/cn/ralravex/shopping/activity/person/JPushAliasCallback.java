/*
 * Retries a failed alias registration. A nonzero response code, while maxAttempts is above zero,
 * uses up one attempt and reposts the alias task 200 ms later. Success or a used-up budget cancels
 * any pending posts.
 */
package cn.ralravex.shopping.activity.person;

import cn.jpush.android.api.TagAliasCallback;

import java.util.Set;

class JPushAliasCallback implements TagAliasCallback {
  final SetJPushAliasRunnable runnable;

  JPushAliasCallback(SetJPushAliasRunnable runnable) {
    this.runnable = runnable;
  }

  public void gotResult(int responseCode, String alias, Set<String> tags) {
    if ((responseCode != 0) && (this.runnable.activity.maxAttempts > 0)) {
      this.runnable.activity.maxAttempts -= 1;
      this.runnable.activity.handler.postDelayed(this.runnable.activity.setAliasTask, 200L);
      return;
    }
    this.runnable.activity.handler.removeCallbacks(this.runnable.activity.setAliasTask);
  }
}
