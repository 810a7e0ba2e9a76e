/*
 * Opens a screen for the tapped coupon. Rows that are not coupon models are skipped, and an
 * active_type of 2 opens a product detail page. Any other type opens a product list with the
 * coupon's threshold, amount and a title built from both.
 */
package cn.ralravex.shopping.activity.person;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.ralravex.shopping.activity.BounsActiveActivity;
import cn.ralravex.shopping.activity.ProductDetailActivity;
import cn.ralravex.shopping.model.CouponList;

class CouponItemClickListener implements AdapterView.OnItemClickListener {
	final ListView listView;
	final MyBounsActivity activity;
	
	CouponItemClickListener(MyBounsActivity activity, ListView listView) {
		this.activity = activity;
		this.listView = listView;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item is read through the list view rather than the adapter, so position is taken as
		// the list view counts it.
		Object item = listView.getItemAtPosition(position);
		if (item instanceof CouponList.CouponModel) {
			CouponList.CouponModel coupon = (CouponList.CouponModel) item;
			// active_type 2 opens the product detail page, others list the usable products
			if (coupon.active_type == 2) {
				Intent intent = new Intent(activity, ProductDetailActivity.class);
				intent.putExtra("extra_product_id", 1);
				activity.startActivity(intent);
			} else {
				Intent intent = new Intent(activity.context, BounsActiveActivity.class);
				intent.putExtra("extra_coupon_meet_amount", coupon.meet_amount);
				intent.putExtra("extra_coupon_amount", coupon.amount);
				// Title example: meet_amount 100 and amount 10 give "100减10优惠券可使用商品".
				intent.putExtra("extra_title", coupon.meet_amount + "减" + coupon.amount + "优惠券可使用商品");
				activity.startActivity(intent);
			}
		}
	}
}
