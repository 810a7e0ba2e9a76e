/*
 * Handles one paged coupon load for a tab. Coupons found either replace the list or are added as
 * page pageIndex. The tab's canLoadMore flag records whether another page may be asked for.
 */
package cn.ralravex.shopping.activity.person;

import cn.briletia.common.callback.ApiTask;
import cn.ralravex.shopping.model.CouponList;
import cn.ralravex.shopping.task.CouponListTask;
import cn.ralravex.shopping.widget.PageableListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券分页加载下一页完成的回调
 */
class CouponPageCallback implements ApiTask.LoadListener {
	final MyBounsActivity activity;
	final CouponListTask requestTask;
	final PageableListView listView;
	final int position;
	final int pageIndex;
	
	CouponPageCallback(MyBounsActivity activity, CouponListTask task, PageableListView listView, int position, int pageIndex) {
		this.activity = activity;
		this.requestTask = task;
		this.listView = listView;
		this.position = position;
		this.pageIndex = pageIndex;
	}

	@Override
	public void onSuccess(ApiTask task, Object result) {
		
        CouponList coupons = requestTask.getResult();
		// Page info is set on every reply, before the result is checked.
		listView.setPageInfo(Integer.MAX_VALUE, 10);
		if (coupons != null && coupons.data != null && coupons.data.list != null && coupons.data.list.length > 0) {
			List<CouponList.CouponModel> datas = new ArrayList<CouponList.CouponModel>();
            for (CouponList.CouponModel coupon : coupons.data.list) {
				datas.add(coupon);
			}
			// loadingFlags[position] chooses replacing over appending; it is only read here, never
			// cleared.
			if (activity.loadingFlags[position]) {
				listView.setData(datas);
			} else {
				listView.appendPage(pageIndex, datas);
			}
			activity.canLoadMore[position] = true;
		} else {
			activity.canLoadMore[position] = false;
			// 3: no more pages
			listView.setLoadingState(3);
		}
	}

	@Override
	public void onFailure(ApiTask task, Object error) {
		// A failure stops further loads for this tab but leaves the footer state as it was.
		activity.canLoadMore[position] = false;
	}
}
