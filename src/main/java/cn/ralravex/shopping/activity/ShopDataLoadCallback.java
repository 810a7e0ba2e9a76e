package cn.ralravex.shopping.activity;

import cn.briletia.common.callback.ApiTask;
import cn.ralravex.shopping.task.ConfigListTask;

class ShopDataLoadCallback implements ApiTask.LoadListener {

	final ShopIndexFragment activity;
	final ConfigListTask dataRequest;

	ShopDataLoadCallback(ShopIndexFragment shopIndexFragment, ConfigListTask configListTask) {
		this.activity = shopIndexFragment;
		this.dataRequest = configListTask;
	}

	@Override
	public void onSuccess(ApiTask task, Object result) {
		activity.resetPaging();
		activity.globalConfig = dataRequest.getGlobalConfig();
		activity.lotteryList = dataRequest.getLotteryList();
		activity.activeList = dataRequest.getActiveList();
		activity.configCache.saveGlobalConfig(activity.globalConfig);
		activity.cacheManager.saveActiveList(activity.activeList);
		activity.cacheManager.saveLotteryList(activity.lotteryList);
		activity.refreshAll();
	}

	@Override
	public void onFailure(ApiTask task, Object result) {
	}

}
