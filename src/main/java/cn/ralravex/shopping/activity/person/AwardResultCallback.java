/*
 * Routes the user after the award request. On success it opens the success screen with the win's
 * send_cycle and waits for its result under request code 102; on failure it opens the fail screen.
 */
package cn.ralravex.shopping.activity.person;

import android.content.Intent;

import cn.briletia.common.callback.ApiTask;
import cn.ralravex.shopping.model.WinList;

class AwardResultCallback implements ApiTask.LoadListener {
    final AwardActivity activity;
    final WinList.WinModel model;

    AwardResultCallback(AwardActivity activity, WinList.WinModel model) {
        this.activity = activity;
        this.model = model;
    }

    @Override
    public void onSuccess(ApiTask task, Object result) {
        Intent intent = new Intent(activity, AwardSucceedActivity.class);
        intent.putExtra("extra_send_info", model.send_cycle);
        activity.startActivityForResult(intent, 102);
    }

    @Override
    public void onFailure(ApiTask task, Object error) {
        activity.startTarget(AwardFailActivity.class);
    }
}
