/*
 * Toggles one coupon in an order screen's coupon list as a single choice. It first clears every
 * sibling's selected state, then selects this coupon, or leaves all coupons deselected if this one
 * was already selected. The chosen amount and id are written into the OrderActivity, which then
 * recomputes the discount and redraws its prices.
 */
package cn.ralravex.shopping.activity;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import cn.ralravex.shopping.model.CouponList;

class CouponClickListener implements View.OnClickListener {
	final OrderActivity orderActivity;
	final View couponView;
	final CouponList.CouponModel couponModel;

	CouponClickListener(OrderActivity orderActivity, View couponView, CouponList.CouponModel couponModel) {
		this.orderActivity = orderActivity;
		this.couponView = couponView;
		this.couponModel = couponModel;
	}

	@Override
	public void onClick(View view) {
		// Read before the loop below, because the loop also deselects this view.
		boolean needCancel = couponView.isSelected();
		// 每次先将全部反选
		ViewParent couponViewParent = couponView.getParent();
		if(couponViewParent instanceof ViewGroup) {
			ViewGroup viewGroup = ((ViewGroup) couponViewParent);
			for(int i=0; i<viewGroup.getChildCount(); i++) {
				View itemView = viewGroup.getChildAt(i);
				if(itemView != null) {
					itemView.setSelected(false);
				}
			}
		}

		couponView.setSelected(!needCancel);
		// Deselecting resets both fields to 0, meaning no coupon; for example, tapping a selected
		// coupon worth 5 sets the preset amount from 5 back to 0.
		if(needCancel) {
			orderActivity.presetCouponAmount = 0;
			orderActivity.couponId = 0;
		} else {
			orderActivity.presetCouponAmount = couponModel.amount;
			orderActivity.couponId = couponModel.coupon_id;
		}
		orderActivity.computeDiscount();
		orderActivity.refreshPriceViews();
	}
}
