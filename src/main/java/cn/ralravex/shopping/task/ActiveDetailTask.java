/*
 * Loads an activity detail screen: the detail first, then the buy codes and coupon count when
 * logged in, and the first page of participant records when the detail has a positive active_id.
 * Any load that is skipped leaves its field null.
 */
package cn.ralravex.shopping.task;

import android.content.Context;

import cn.briletia.common.exception.CustomException;
import cn.ralravex.shopping.api.ApiClient;
import cn.ralravex.shopping.api.OneShopApi;
import cn.ralravex.shopping.model.ActiveDetail;
import cn.ralravex.shopping.model.ActivePersonList;
import cn.ralravex.shopping.model.BounsCount;
import cn.ralravex.shopping.model.BuyCodeList;
import cn.ralravex.shopping.util.UserManager;

public class ActiveDetailTask extends ApiTask {

	private int activeId;
	private int productId;
	private ActiveDetail detail;
	private ActivePersonList personList;
	private BuyCodeList buyCodeList;
	private BounsCount bounsCount;
	private UserManager userManager;

	public ActiveDetailTask(Context context, int activeId, int productId) {
		super(context);
		this.activeId = activeId;
		this.productId = productId;
		this.userManager = UserManager.getInstance(context);
	}

	@Override
	protected Object performRequest() throws CustomException {
		// Login is read once, before any request, so all gated loads follow the same state. A
		// CustomException from any load stops the rest and leaves later fields null. 1 is returned
		// even if detail is null.
		boolean isLogin = userManager.isLoggedIn(context);
		detail = ApiClient.load(OneShopApi.activeDetail(activeId, productId));
		if (isLogin && detail != null && detail.data != null
				&& detail.data.active_id > 0) {
			buyCodeList = ApiClient
					.load(OneShopApi.activeBuyCodes(detail.data.active_id));
		}
		if (isLogin) {
			bounsCount = ApiClient
					.load(OneShopApi.couponCount());
		}
		if (detail != null && detail.data != null && detail.data.active_id > 0) {
			personList = ApiClient.load(OneShopApi.activePersonLog(""
					+ detail.data.active_id, 1, 10));
		}
		return 1;
	}
	
	public ActivePersonList getPersonList() {
		return personList;
	}

	public ActiveDetail getDetail() {
		return detail;
	}

	public BuyCodeList getBuyCodeList() {
		return buyCodeList;
	}

	public BounsCount getBounsCount() {
		return bounsCount;
	}

}
