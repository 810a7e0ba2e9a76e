/*
 * Loads, one after another, the account, the coupon count, and the counts not reviewed and not
 * received, for display through the getters.
 */
package cn.ralravex.shopping.task;

import android.content.Context;

import cn.briletia.common.exception.CustomException;
import cn.ralravex.shopping.api.ApiClient;
import cn.ralravex.shopping.api.OneShopApi;
import cn.ralravex.shopping.model.BounsCount;
import cn.ralravex.shopping.model.Count;
import cn.ralravex.shopping.model.User;

public class UserInfoTask extends ApiTask {

	private User user;
	private BounsCount bounsCount;
	private Count notReviewCount;
	private Count notReceiveCount;

	public UserInfoTask(Context context) {
		super(context);
	}

	@Override
	protected Object performRequest() throws CustomException {
		// Each load runs only after the previous one returned. A CustomException stops the rest
		// and leaves later fields null, and success always returns 1.
		user = ApiClient.load(OneShopApi.accountInfo());
		bounsCount = ApiClient.load(OneShopApi.couponCount());
		notReviewCount = ApiClient.load(OneShopApi.notReviewCount());
		notReceiveCount = ApiClient.load(OneShopApi.notReceiveCount());
		return 1;
	}

	public Count getNotReceiveCount() {
		return notReceiveCount;
	}

	public User getUser() {
		return user;
	}

	public BounsCount getBounsCount() {
		return bounsCount;
	}

	public Count getNotReviewCount() {
		return notReviewCount;
	}
}
