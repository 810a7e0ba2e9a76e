/*
 * Shows the winner dialog only when the result, its data and data.product_name are all non-null; a
 * null at any level, or a failed request, shows nothing.
 */
package cn.ralravex.shopping.activity;

import cn.briletia.common.callback.ApiTask;
import cn.ralravex.shopping.model.WinnerInfo;
import cn.ralravex.shopping.task.WinnerInfoTask;

class WinnerInfoLoadCallback implements ApiTask.LoadListener {

	final ShopIndexFragment fragment;
	final WinnerInfoTask winnerRequest;

	WinnerInfoLoadCallback(ShopIndexFragment shopIndexFragment, WinnerInfoTask winnerInfoTask) {
		this.fragment = shopIndexFragment;
		this.winnerRequest = winnerInfoTask;
	}

	@Override
	public void onSuccess(ApiTask task, Object result) {
		WinnerInfo winnerInfo = winnerRequest.getResult();
		if (winnerInfo != null && winnerInfo.data != null && winnerInfo.data.product_name != null) {
			fragment.showWinnerDialog(winnerInfo);
		}
	}

	@Override
	public void onFailure(ApiTask task, Object result) {
	}

}
