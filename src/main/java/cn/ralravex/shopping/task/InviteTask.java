/*
 * Loads invite account info for a logged-in user and the global config. The invite request is
 * skipped when no user is logged in, which leaves inviteAccount null. The config comes from the
 * AppDataManager cache first, and the network is asked only when the cache returns null. The
 * method returns 1 whenever it completes, so callers must null-check both getters.
 */
package cn.ralravex.shopping.task;

import android.content.Context;

import cn.briletia.common.exception.CustomException;
import cn.briletia.common.d.RequestSource;
import cn.ralravex.shopping.api.ApiClient;
import cn.ralravex.shopping.api.OneShopApi;
import cn.ralravex.shopping.cart.AppDataManager;
import cn.ralravex.shopping.model.GlobalConfig;
import cn.ralravex.shopping.model.InviteAccountInfo;
import cn.ralravex.shopping.util.UserManager;

public class InviteTask extends ApiTask {
	
	private InviteAccountInfo inviteAccount;
	private GlobalConfig globalConfig;
	private Context context;
	private AppDataManager configStore;
	
	public InviteTask(Context context){
		super(context);
		this.context = context;
		this.configStore = AppDataManager.getInstance(context);
	}
	
	@Override
	protected Object performRequest() throws CustomException {
		// isLoggedIn ignores the context argument and checks the user cached in UserManager.
		if(UserManager.getInstance(context).isLoggedIn(context)){
			RequestSource request = OneShopApi.inviteAccountInfo();
			inviteAccount = ApiClient.load(request);
		}
		// The cached config takes priority over a fresh one. A config fetched below is not written
		// back to configStore here.
		globalConfig = configStore.getGlobalConfig();
		if(globalConfig == null){
			RequestSource request = OneShopApi.getConfig();
			globalConfig = ApiClient.load(request);
		}
		return 1;
	}

	public InviteAccountInfo getInviteAccount() {
		return inviteAccount;
	}

	public GlobalConfig getGlobalConfig() {
		return globalConfig;
	}
}
