/*
 * Stores the award fetched by the task on the activity, fills in the default address only if none
 * is set yet, then draws the award.
 */
package cn.ralravex.shopping.activity.person;

import cn.briletia.common.callback.ApiTask;
import cn.ralravex.shopping.task.AwardTask;

/**
 * 奖品活动加载结束的回调
 */
class AwardLoadCallback implements ApiTask.LoadListener {
    final AwardActivity activity;
    final AwardTask awardTask;

    AwardLoadCallback(AwardActivity activity, AwardTask task) {
        this.activity = activity;
        this.awardTask = task;
    }

    @Override
    public void onSuccess(ApiTask task, Object result) {
        activity.award = awardTask.getAward();
        // An address already set on the activity is kept, not overwritten by the default.
        if (activity.address == null) {
            activity.address = activity.addressManager.getDefaultAddress();
        }
        activity.showAward();
    }

    @Override
    public void onFailure(ApiTask task, Object error) {
    }
}
