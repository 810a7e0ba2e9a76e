/*
 * Receives one page of PK products requested by PkFragment.onPageLoad. A non-empty page is copied
 * into a list and appended under its page number, or replaces the data when fragment.refreshing is
 * true. An empty or null page sets hasMore false, which stops onPageLoad, and sets loading state
 * 3. A failure rolls fragment.page back by one and sets state 2.
 */
package cn.ralravex.shopping.activity;

import cn.briletia.common.callback.ApiTask;
import cn.briletia.common.callback.ApiTask.LoadListener;
import cn.ralravex.shopping.model.ActiveList;
import cn.ralravex.shopping.model.Product;
import cn.ralravex.shopping.task.ActiveListPageTask;
import cn.ralravex.shopping.widget.PageableListView;

import java.util.ArrayList;
import java.util.List;

class PkProductListCallback implements LoadListener {
	final PkFragment fragment;
	final ActiveListPageTask loadTask;
	final PageableListView listView;
	final int page;

	PkProductListCallback(PkFragment fragment, ActiveListPageTask loadTask,
			PageableListView listView, int page) {
		this.fragment = fragment;
		this.loadTask = loadTask;
		this.listView = listView;
		this.page = page;
	}

	@Override
	public void onSuccess(ApiTask task, Object data) {
		ActiveList list = loadTask.getResult();
		// Page info is recorded for this page even when the result turns out empty.
		listView.setPageInfo(Integer.MAX_VALUE, 10, page);
		if (list != null && list.data != null && list.data.list != null
				&& list.data.list.length > 0) {
			List<Product> products = new ArrayList<Product>();
			Product[] productArray = list.data.list;

			for (Product product : productArray) {
				products.add(product);
			}
			// onPageLoad sets refreshing false before each request, so pages loaded by scrolling
			// are appended.
			if (fragment.refreshing) {
				listView.setData(products);
			} else {
				listView.appendPage(page, products);
			}
			fragment.hasMore = true;
		} else {
			fragment.hasMore = false;
			listView.setLoadingState(3);
		}
	}

	@Override
	public void onFailure(ApiTask task, Object data) {
		// The counter goes back to the page before this one, so the footer's retry asks for it again.
		fragment.page = page - 1;
		listView.setLoadingState(2);
	}
}
