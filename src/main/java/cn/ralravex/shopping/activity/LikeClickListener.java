/*
 * Handles a tap on a bill's like counter. If the bill is already liked on the server, in
 * DisplayManager or in the view's selected state, it shows a toast. Otherwise it marks the view,
 * adds one to both the shown and the stored count, and records the like locally.
 */
package cn.ralravex.shopping.activity;

import android.view.View;
import android.widget.TextView;

import cn.briletia.common.widget.CustomToast;
import cn.ralravex.shopping.model.Display;

class LikeClickListener implements View.OnClickListener {
	final DisplayBillsFragment.BillAdapter adapter;
	final Display.DisplayBill bill;
	final TextView likeView;

	LikeClickListener(DisplayBillsFragment.BillAdapter adapter, Display.DisplayBill bill,
			TextView likeView) {
		this.adapter = adapter;
		this.bill = bill;
		this.likeView = likeView;
	}

	@Override
	public void onClick(View v) {
		boolean isLiked = bill.is_like == 1
				|| adapter.getOwner().displayStore.isFavorite(bill.review_id);
		if (isLiked || likeView.isSelected()) {
			CustomToast.showText(adapter.getOwner().activityContext, "您已顶过啦").show();
		} else {
			likeView.setSelected(true);
			likeView.setText((bill.like_count + 1) + "");
			bill.like_count += 1;
			adapter.getOwner().displayStore.addFavorite(bill.review_id);
		}
	}
}
