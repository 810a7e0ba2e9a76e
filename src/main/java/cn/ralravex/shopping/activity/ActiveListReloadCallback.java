package cn.ralravex.shopping.activity;

import cn.briletia.common.callback.ApiTask;
import cn.ralravex.shopping.model.ActiveList;

class ActiveListReloadCallback implements ApiTask.LoadListener {

	final ShopIndexFragment fragment;

	ActiveListReloadCallback(ShopIndexFragment shopIndexFragment) {
		this.fragment = shopIndexFragment;
	}

	@Override
	public void onSuccess(ApiTask task, Object result) {
		fragment.activeList = (ActiveList) fragment.productTask.getResult();
		fragment.resetPaging();
		fragment.bindActiveList();
	}

	@Override
	public void onFailure(ApiTask task, Object result) {
	}

}
