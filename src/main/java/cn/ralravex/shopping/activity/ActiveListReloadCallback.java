package cn.ralravex.shopping.activity;

import cn.briletia.common.callback.ApiTask;
import cn.ralravex.shopping.model.ActiveList;

class ActiveListReloadCallback implements ApiTask.LoadListener {

	final ShopIndexFragment activity;

	ActiveListReloadCallback(ShopIndexFragment shopIndexFragment) {
		this.activity = shopIndexFragment;
	}

	@Override
	public void onSuccess(ApiTask task, Object result) {
		activity.activeList = (ActiveList) activity.productTask.getResult();
		activity.resetPaging();
		activity.loadNewest();
	}

	@Override
	public void onFailure(ApiTask task, Object result) {
	}

}
