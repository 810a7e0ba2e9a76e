/*
 * Binds a loaded lottery result into the detail activity. On success and failure alike, it posts
 * the activity's clearAnimationTask through its handler 300 ms later.
 */
package cn.ralravex.shopping.activity;

import cn.briletia.common.callback.ApiTask;
import cn.ralravex.shopping.model.LotteryResult;
import cn.ralravex.shopping.task.LotteryResultTask;

class LotteryResultCallback implements ApiTask.LoadListener {

	final ComputeDetailActivity activity;
	final LotteryResultTask request;

	LotteryResultCallback(ComputeDetailActivity computeDetailActivity, LotteryResultTask lotteryResultTask) {
		this.activity = computeDetailActivity;
		this.request = lotteryResultTask;
	}

	@Override
	public void onSuccess(ApiTask task, Object result) {
		LotteryResult data = request.getResult();
		activity.bindResult(data);
		activity.handler.postDelayed(activity.clearAnimationTask, 300L);
	}

	@Override
	public void onFailure(ApiTask task, Object result) {
		// The same delayed post is needed here too, otherwise a failed load would never clear the
		// refresh view's animation.
		activity.handler.postDelayed(activity.clearAnimationTask, 300L);
	}

}
