package cn.ralravex.shopping.activity;

import cn.briletia.common.callback.ApiTask;
import cn.ralravex.shopping.model.WinnerInfo;
import cn.ralravex.shopping.task.WinnerInfoTask;

class WinnerInfoLoadCallback implements ApiTask.LoadListener {

	final ShopIndexFragment activity;
	final WinnerInfoTask winnerRequest;

	WinnerInfoLoadCallback(ShopIndexFragment shopIndexFragment, WinnerInfoTask winnerInfoTask) {
		this.activity = shopIndexFragment;
		this.winnerRequest = winnerInfoTask;
	}

	@Override
	public void onSuccess(ApiTask task, Object result) {
		WinnerInfo winnerInfo = (WinnerInfo) winnerRequest.getResult();
		if (winnerInfo != null && winnerInfo.data != null && winnerInfo.data.product_name != null) {
			activity.showWinnerDialog(winnerInfo);
		}
	}

	@Override
	public void onFailure(ApiTask task, Object result) {
	}

}
