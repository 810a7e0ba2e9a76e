/*
 * Sets the user's account_id as the push alias; user.data must be non-null, and the callback may
 * repost this task.
 */
package cn.ralravex.shopping.activity.person;

import cn.jpush.android.api.JPushInterface;

class SetJPushAliasRunnable implements Runnable {
  final LoginActivity activity;

  SetJPushAliasRunnable(LoginActivity activity) {
    this.activity = activity;
  }

  public void run() {
    JPushInterface.setAlias(this.activity, this.activity.user.data.account_id, new JPushAliasCallback(this));
  }
}
