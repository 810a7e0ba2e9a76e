/*
 * When the sign and lottery data request for ScoreActivity succeeds, copies the luck list and sign
 * task list from the task passed at construction into the activity and redraws its views. Failures
 * are ignored, leaving the previous lists in place.
 */
package cn.ralravex.shopping.activity.person;

import cn.briletia.common.callback.ApiTask;
import cn.ralravex.shopping.task.SignLuckTask;

class ScoreLoadCallback implements ApiTask.LoadListener {
        final ScoreActivity activity;
        final SignLuckTask task;
        ScoreLoadCallback(ScoreActivity activity, SignLuckTask task) {
            this.activity = activity;
            this.task = task;
        }
        @Override
        public void onSuccess(ApiTask task, Object data) {
            // this.task is needed because the parameter named task shadows the field.
            activity.luckList = this.task.getLuckList();
            activity.signTasks = this.task.getSignTaskList();
            activity.refreshViews();
        }

        @Override
        public void onFailure(ApiTask task, Object data) {

        }
    }
