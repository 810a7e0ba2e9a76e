/*
 * Fetches the global config, then sends the caller's shopping card submit request, keeping both
 * results.
 */
package cn.ralravex.shopping.task;

import android.content.Context;

import cn.briletia.common.d.RequestSource;
import cn.briletia.common.exception.CustomException;
import cn.ralravex.shopping.api.ApiClient;
import cn.ralravex.shopping.api.OneShopApi;
import cn.ralravex.shopping.model.GlobalConfig;
import cn.ralravex.shopping.model.SubmitShopCard;

public class ShopCardSubmitTask extends ApiTask {

	private RequestSource request;
	private GlobalConfig globalConfig;
	private SubmitShopCard submitShopCard;

	public ShopCardSubmitTask(Context context, RequestSource request) {
		super(context);
		setCancelable(true);
		this.request = request;
	}

	@Override
	protected Object performRequest() throws CustomException {
		globalConfig = ApiClient.load(OneShopApi.getConfig());
		submitShopCard = ApiClient.load(request);
		// Returns -1 only when both are null, so 1 can come with one of them null and callers must
		// check each getter. A failing config load throws before the submit is sent.
		if (globalConfig == null && submitShopCard == null) {
			return -1;
		}
		return 1;
	}

	public GlobalConfig getGlobalConfig() {
		return globalConfig;
	}

	public SubmitShopCard getSubmitShopCard() {
		return submitShopCard;
	}

}
