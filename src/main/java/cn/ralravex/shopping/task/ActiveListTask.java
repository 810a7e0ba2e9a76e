/*
 * Loads the activity list with the arguments 0 and 10, plus the global config. The config comes
 * from AppDataManager when it already holds one.
 */
package cn.ralravex.shopping.task;

import android.content.Context;

import cn.briletia.common.exception.CustomException;
import cn.ralravex.shopping.api.ApiClient;
import cn.ralravex.shopping.api.OneShopApi;
import cn.ralravex.shopping.cart.AppDataManager;
import cn.ralravex.shopping.model.ActiveList;
import cn.ralravex.shopping.model.GlobalConfig;

public class ActiveListTask extends ApiTask {
	private ActiveList activeList;
	private GlobalConfig globalConfig;
	private AppDataManager configCache;

	public ActiveListTask(Context context) {
		super(context);
		this.configCache=AppDataManager.getInstance(context);
	}

	@Override
	protected Object performRequest() throws CustomException {
		activeList = ApiClient.load(OneShopApi.activeList(0, 10));
		// Only a missing cached config triggers a server load, and this task does not store the
		// loaded config back into the cache.
		globalConfig = configCache.getGlobalConfig();
		if (globalConfig == null) {
			globalConfig = ApiClient
					.load(OneShopApi.getConfig());
		}
		return 1;
	}

	public ActiveList getActiveList() {
		return activeList;
	}

	public GlobalConfig getGlobalConfig() {
		return globalConfig;
	}

}
