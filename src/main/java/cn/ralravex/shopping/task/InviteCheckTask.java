/*
 * Loads the invite account info, then runs the caller's check request as a CheckResult.
 */
package cn.ralravex.shopping.task;

import android.content.Context;

import cn.briletia.common.d.RequestSource;
import cn.briletia.common.exception.CustomException;
import cn.ralravex.shopping.api.ApiClient;
import cn.ralravex.shopping.api.OneShopApi;
import cn.ralravex.shopping.model.CheckResult;
import cn.ralravex.shopping.model.InviteAccountInfo;

public class InviteCheckTask extends ApiTask {

	private RequestSource request;
	private InviteAccountInfo inviteInfo;
	private CheckResult checkResult;

	public InviteCheckTask(Context context, RequestSource request) {
		super(context);
		this.request = request;
		setCancelable(true);
	}

	@Override
	protected Object performRequest() throws CustomException {
		inviteInfo = ApiClient.load(OneShopApi.inviteAccountInfo());
		checkResult = ApiClient.load(request);
		// Success depends only on the check. A CheckResult without data returns -1 even when the
		// invite info loaded, and a failure loading the invite info stops the check from being
		// sent.
		if (checkResult == null || checkResult.data == null) {
			return -1;
		}
		return 1;
	}

	public CheckResult getCheckResult() {
		return checkResult;
	}
	
	public InviteAccountInfo getInviteInfo() {
		return inviteInfo;
	}

}
