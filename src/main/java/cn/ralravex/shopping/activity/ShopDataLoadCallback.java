/*
 * On success of the shop index config request, resets paging and copies the global config, lottery
 * list and active list onto the fragment. It then saves each one to its cache and redraws
 * everything; failures change nothing.
 */
package cn.ralravex.shopping.activity;

import cn.briletia.common.callback.ApiTask;
import cn.ralravex.shopping.task.ConfigListTask;

class ShopDataLoadCallback implements ApiTask.LoadListener {

	final ShopIndexFragment fragment;
	final ConfigListTask dataRequest;

	ShopDataLoadCallback(ShopIndexFragment shopIndexFragment, ConfigListTask configListTask) {
		this.fragment = shopIndexFragment;
		this.dataRequest = configListTask;
	}

	@Override
	public void onSuccess(ApiTask task, Object result) {
		fragment.resetPaging();
		fragment.globalConfig = dataRequest.getGlobalConfig();
		fragment.lotteryList = dataRequest.getLotteryList();
		fragment.activeList = dataRequest.getActiveList();
		// Saving happens after the fields are assigned, so the caches hold exactly what refreshAll
		// will display.
		fragment.configCache.saveGlobalConfig(fragment.globalConfig);
		fragment.cacheManager.saveActiveList(fragment.activeList);
		fragment.cacheManager.saveLotteryList(fragment.lotteryList);
		fragment.refreshAll();
	}

	@Override
	public void onFailure(ApiTask task, Object result) {
	}

}
