/*
 * Handles the result of one page request for the bill list of DisplayBillsFragment. On success
 * with bills, it either replaces the list view's data or appends the bills as the given page, as
 * the fragment's replacing flag decides. The fragment's hasMore flag records whether more pages
 * may follow.
 */
package cn.ralravex.shopping.activity;

import cn.briletia.common.callback.ApiTask;
import cn.ralravex.shopping.model.Display;
import cn.ralravex.shopping.task.DisplayListTask;
import cn.ralravex.shopping.widget.PageableListView;

import java.util.ArrayList;
import java.util.List;

class BillPageCallback implements ApiTask.LoadListener {
	final DisplayBillsFragment owner;
	final DisplayListTask task;
	final PageableListView listView;
	final int page;

	BillPageCallback(DisplayBillsFragment owner, DisplayListTask task,
			PageableListView listView, int page) {
		this.owner = owner;
		this.task = task;
		this.listView = listView;
		this.page = page;
	}

	@Override
	public void onSuccess(ApiTask sender, Object userdata) {
		Display display = task.getResult();

		// The total is set to Integer.MAX_VALUE so the count never ends paging; the end is
		// signalled only by an empty page in the else branch.
		listView.setPageInfo(Integer.MAX_VALUE, 10, page);
		if (display != null && display.data != null
				&& display.data.list != null && display.data.list.length > 0) {

			List<Display.DisplayBill> list = new ArrayList<Display.DisplayBill>();
			Display.DisplayBill[] billArray = display.data.list;

			for (Display.DisplayBill bill : billArray) {
				list.add(bill);
			}

			if (owner.replacing) {
				listView.setData(list);
			} else {
				listView.appendPage(page, list);
			}

			owner.hasMore = true;
		} else {
			// Clearing hasMore makes later onPageLoad calls request nothing until resetPaging
			// runs.
			owner.hasMore = false;
			listView.setLoadingState(3);
		}
	}

	@Override
	public void onFailure(ApiTask sender, Object userdata) {
		// The counter goes back to the page before this one, so the footer's retry asks for it again.
		owner.page = page - 1;
		listView.setLoadingState(2);
	}
}
