/*
 * Row click handler that holds one past-result item; a tap asks the adapter's owning activity to
 * open that item's detail through openDisplayDetail.
 */
package cn.ralravex.shopping.activity;

import android.view.View;
import android.view.View.OnClickListener;

import cn.ralravex.shopping.activity.PastResultActivity.ResultAdapter;
import cn.ralravex.shopping.model.PastResult.PastResultModel;

class PastResultClickListener implements OnClickListener {
	final ResultAdapter adapter;
	final PastResultModel item;
	
	PastResultClickListener(ResultAdapter adapter, PastResultModel item) {
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		adapter.activity.openDisplayDetail(item);
	}
}
