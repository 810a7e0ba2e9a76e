/*
 * Fetches three results one after the other: the global config, the new lottery list and an active
 * list ordered by sortType. Each result goes into its own field and is read back through the
 * getters. The task reports -1 only when all three loads came back null, so a single non-null
 * result is enough for 1.
 */
package cn.ralravex.shopping.task;

import android.content.Context;

import cn.briletia.common.exception.CustomException;
import cn.briletia.common.d.RequestSource;
import cn.ralravex.shopping.api.ApiClient;
import cn.ralravex.shopping.api.OneShopApi;
import cn.ralravex.shopping.model.ActiveList;
import cn.ralravex.shopping.model.GlobalConfig;
import cn.ralravex.shopping.model.NewLotteryList;

public class ConfigListTask extends ApiTask {

	private int sortType;
	
	private GlobalConfig globalConfig;
	private NewLotteryList lotteryList;
	private ActiveList activeList;
	
	public ConfigListTask(Context context, int sortType){
		super(context);
		
		this.sortType = sortType;
	}
	
	@Override
	protected Object performRequest() throws CustomException {
		RequestSource request = OneShopApi.getConfig();
		globalConfig = ApiClient.load(request);
		request = OneShopApi.newLotteryList();
		lotteryList = ApiClient.load(request);
		// sortType is passed through unchanged, along with the fixed arguments 1 and 10.
		request = OneShopApi.activeListByOrder(sortType, 1, 10);
		activeList = ApiClient.load(request);
		// For example, a null config, a loaded lottery list and a null active list give 1, so
		// callers must still null-check each getter.
		return (globalConfig==null && lotteryList==null && activeList==null) ? -1 : 1;
	}

	public GlobalConfig getGlobalConfig() {
		return globalConfig;
	}

	public NewLotteryList getLotteryList() {
		return lotteryList;
	}

	public ActiveList getActiveList() {
		return activeList;
	}
	
}
