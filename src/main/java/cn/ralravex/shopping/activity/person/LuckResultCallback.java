/*
 * Handles the reply of a lottery draw request for ScoreActivity. A reply with data stores the new
 * score and the whole result on the activity. An empty reply shows a server-error toast and resets
 * the lottery, and a failed request also resets it.
 */
package cn.ralravex.shopping.activity.person;

import cn.briletia.common.callback.ApiTask;
import cn.briletia.common.widget.CustomToast;
import cn.ralravex.shopping.model.LuckResult;
import cn.ralravex.shopping.task.LuckDrawTask;

class LuckResultCallback implements ApiTask.LoadListener {
        final ScoreActivity activity;
        final LuckDrawTask task;
        LuckResultCallback(ScoreActivity activity, LuckDrawTask task) {
            this.activity = activity;
            this.task = task;
        }

        @Override
        public void onSuccess(ApiTask apiTask, Object status) {
            // The result is read from the task given at construction, not from the apiTask
            // argument.
            LuckResult output = task.getResult();
            if (output != null && output.data != null) {
                activity.score = output.data.score;
                activity.luckResult = output;
            } else {
                CustomToast.showText(activity, "服务器异常请稍后重试").show();
                activity.resetLottery();
            }
        }

        @Override
        public void onFailure(ApiTask apiTask, Object status) {
            activity.resetLottery();
        }
    }
