/*
 * On a successful reload, takes the fragment's productTask result as the new active list, resets
 * paging and rebinds; a failure leaves the current list untouched.
 */
package cn.ralravex.shopping.activity;

import cn.briletia.common.callback.ApiTask;

class ActiveListReloadCallback implements ApiTask.LoadListener {

	final ShopIndexFragment fragment;

	ActiveListReloadCallback(ShopIndexFragment shopIndexFragment) {
		this.fragment = shopIndexFragment;
	}

	@Override
	public void onSuccess(ApiTask task, Object result) {
		fragment.activeList = fragment.productTask.getResult();
		fragment.resetPaging();
		fragment.bindActiveList();
	}

	@Override
	public void onFailure(ApiTask task, Object result) {
	}

}
