/*
 * Applies the reply of a sign-in request to ScoreActivity: stores the returned user only when it
 * carries data, then copies the luck and sign task lists, redraws the views and refreshes the user
 * info. Failures are ignored.
 */
package cn.ralravex.shopping.activity.person;

import cn.briletia.common.callback.ApiTask;
import cn.ralravex.shopping.model.User;
import cn.ralravex.shopping.task.SignInTask;

class ScoreTaskCallback implements ApiTask.LoadListener {
        final ScoreActivity activity;
        final SignInTask task;
        ScoreTaskCallback(ScoreActivity activity, SignInTask task) {
            this.activity = activity;
            this.task = task;
        }
        @Override
        public void onSuccess(ApiTask task, Object data) {
            User user = this.task.getUser();
            // A reply without user data keeps the stored user, but the lists and views are still
            // refreshed.
            if(user != null && user.data != null) {
                activity.userManager.setUser(user);
            }
            activity.luckList = this.task.getLuckList();
            activity.signTasks = this.task.getSignTaskList();
            activity.refreshViews();
            activity.refreshUserInfo();
        }

        @Override
        public void onFailure(ApiTask task, Object data) {

        }
    }
