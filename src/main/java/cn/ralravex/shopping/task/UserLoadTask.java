/*
 * Runs the caller's request, then fetches the account info.
 */
package cn.ralravex.shopping.task;

import android.content.Context;

import cn.briletia.common.d.RequestSource;
import cn.briletia.common.exception.CustomException;
import cn.ralravex.shopping.api.ApiClient;
import cn.ralravex.shopping.api.OneShopApi;
import cn.ralravex.shopping.model.User;

public class UserLoadTask extends ApiTask{

	private RequestSource request;
	private User user;

	public UserLoadTask(Context context, RequestSource request) {
		super(context);
		this.request = request;
		setCancelable(true);
	}

	public User getUser() {
		return user;
	}

	@Override
	protected Object performRequest() throws CustomException {
		// The request's own result is discarded. If it throws, the account is not fetched and user
		// stays null.
		ApiClient.load(request);
		user = ApiClient.load(OneShopApi.accountInfo());
		return 1;
	}
}
