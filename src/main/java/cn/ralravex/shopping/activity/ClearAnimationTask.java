/*
 * Stops the animation on the detail activity's refresh view; LotteryResultCallback posts it 300 ms
 * after a result or failure.
 */
package cn.ralravex.shopping.activity;

class ClearAnimationTask implements Runnable {

	final ComputeDetailActivity activity;

	ClearAnimationTask(ComputeDetailActivity computeDetailActivity) {
		this.activity = computeDetailActivity;
	}

	@Override
	public void run() {
		activity.refreshView.clearAnimation();
	}

}
