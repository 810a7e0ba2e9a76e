/*
 * Signs in, then reloads the account, the lottery prize list and the sign task list, in that
 * order.
 */
package cn.ralravex.shopping.task;

import android.content.Context;

import cn.briletia.common.exception.CustomException;
import cn.ralravex.shopping.api.ApiClient;
import cn.ralravex.shopping.api.OneShopApi;
import cn.ralravex.shopping.model.LuckList;
import cn.ralravex.shopping.model.SignTaskList;
import cn.ralravex.shopping.model.User;

public class SignInTask extends ApiTask {

	private User user;
	/**
	 * 抽奖信息
	 */
	private LuckList luckList;
	private SignTaskList signTaskList;

	public SignInTask(Context context) {
		super(context);
		setCancelable(true);
	}

	@Override
	protected Object performRequest() throws CustomException {
		// The sign-in result is discarded. A CustomException from it or from any later load stops
		// the rest, and 1 is returned even when some results are null.
		ApiClient.load(OneShopApi.signIn());
		// 签到成功 获取用户信息
		user = ApiClient.load(OneShopApi.accountInfo());
		// 获取签到成功的抽奖信息
		luckList = ApiClient.load(OneShopApi.lotteryPrizeList());
		// 获取新的签到任务列表
		signTaskList = ApiClient.load(OneShopApi.signTaskList());
		return 1;
	}

	public User getUser() {
		return user;
	}
	public LuckList getLuckList() {
		return luckList;
	}
	public SignTaskList getSignTaskList() {
		return signTaskList;
	}
}
