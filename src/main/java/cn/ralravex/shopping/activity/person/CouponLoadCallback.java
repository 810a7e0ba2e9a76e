/*
 * Fills one coupon tab after its first load. The tab is reset first; then either the returned
 * coupons go to that tab's adapter with the empty view hidden, or the empty view is shown.
 */
package cn.ralravex.shopping.activity.person;

import cn.briletia.common.callback.ApiTask;
import cn.ralravex.shopping.model.CouponList;
import cn.ralravex.shopping.task.CouponListTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券加载结束的回调
 */
class CouponLoadCallback implements ApiTask.LoadListener {
	final MyBounsActivity activity;
	final CouponListTask requestTask;
	/**
	 * Tab index that picks the adapter and the empty view; it must be a valid index into the
	 * adapters array.
	 */
	final int position;
	
	CouponLoadCallback(MyBounsActivity activity, CouponListTask reqeustTask, int position) {
		this.activity = activity;
		this.requestTask = reqeustTask;
		this.position = position;
	}

	@Override
	public void onSuccess(ApiTask task, Object result) {

        CouponList coupons = requestTask.getResult();
		activity.resetTab(position);
		// A null result, missing data or a zero-length list all count as no coupons.
		if (coupons != null && coupons.data != null && coupons.data.list != null && coupons.data.list.length > 0) {
			List<CouponList.CouponModel> datas = new ArrayList<CouponList.CouponModel>();
            for (CouponList.CouponModel coupon : coupons.data.list) {
				datas.add(coupon);
			}
			activity.adapters[position].setCoupons(datas);
			activity.setEmptyVisible(position, false);
		} else {
			activity.setEmptyVisible(position, true);
		}
	}

	@Override
	public void onFailure(ApiTask task, Object error) {
	}
}
