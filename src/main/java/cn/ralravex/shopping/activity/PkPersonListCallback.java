/*
 * Handles one page of the participant list on PKProductDetailActivity. It sets page info for this
 * page, copies the results into a list, replaces or appends it, and sets hasMorePages. A null or
 * empty result stops paging and sets loading state 3. A failure rolls activity.page back by one
 * and sets state 2.
 */
package cn.ralravex.shopping.activity;

import cn.briletia.common.callback.ApiTask;
import cn.briletia.common.callback.ApiTask.LoadListener;
import cn.ralravex.shopping.model.ActivePersonList;
import cn.ralravex.shopping.model.ActivePersonList.Person;
import cn.ralravex.shopping.task.ActivePersonListTask;
import cn.ralravex.shopping.widget.PageableListView;

import java.util.ArrayList;
import java.util.List;

class PkPersonListCallback implements LoadListener {
	final PKProductDetailActivity activity;
	final ActivePersonListTask loadTask;
	final PageableListView listView;
	final int page;

	PkPersonListCallback(PKProductDetailActivity activity,
			ActivePersonListTask loadTask, PageableListView listView, int page) {
		this.activity = activity;
		this.loadTask = loadTask;
		this.listView = listView;
		this.page = page;
	}

	@Override
	public void onSuccess(ApiTask task, Object data) {
		ActivePersonList list = loadTask.getResult();
		// The total is Integer.MAX_VALUE with pages of 10, so only an empty page marks the end.
		// For example, an empty page 4 sets hasMorePages false.
		listView.setPageInfo(Integer.MAX_VALUE, 10, page);
		if (list != null && list.data != null && list.data.list != null
				&& list.data.list.length > 0) {
			List<Person> persons = new ArrayList<Person>();
			Person[] personArray = list.data.list;

			for (Person person : personArray) {
				persons.add(person);
			}
			// refreshing true replaces the data instead of appending this page.
			if (activity.refreshing) {
				listView.setData(persons);
			} else {
				listView.appendPage(page, persons);
			}
			activity.hasMorePages = true;
		} else {
			activity.hasMorePages = false;
			listView.setLoadingState(3);
		}
	}

	@Override
	public void onFailure(ApiTask task, Object data) {
		// The counter goes back to the page before this one, so the footer's retry asks for it again.
		activity.page = page - 1;
		listView.setLoadingState(2);
	}
}
