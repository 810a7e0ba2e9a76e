/*
 * Loads the lottery prize list and then the sign-in task list, and keeps both for the getters. The
 * method returns 1 whenever it completes, so a null result from either load shows only through
 * getLuckList or getSignTaskList.
 */
package cn.ralravex.shopping.task;

import android.content.Context;

import cn.briletia.common.exception.CustomException;
import cn.briletia.common.d.RequestSource;
import cn.ralravex.shopping.api.ApiClient;
import cn.ralravex.shopping.api.OneShopApi;
import cn.ralravex.shopping.model.LuckList;
import cn.ralravex.shopping.model.SignTaskList;

/**
 *  签到和大转盘幸运奖一起请求Task
 */
public class SignLuckTask extends ApiTask {

	private LuckList luckList;
	private SignTaskList signTaskList;
	
	public SignLuckTask(Context context){
		super(context);
		setShowProgress(true);
		setShowMessage(false);
	}
	
	@Override
	protected Object performRequest() throws CustomException {
		RequestSource request = OneShopApi.lotteryPrizeList();
		luckList = ApiClient.load(request);
		request = OneShopApi.signTaskList();
		signTaskList = ApiClient.load(request);
		return 1;
	}

	public LuckList getLuckList() {
		return luckList;
	}

	public SignTaskList getSignTaskList() {
		return signTaskList;
	}
	
}
