/*
 * Receives one page of participant records for the product detail screen and loads it into the
 * pageable list. On success it either replaces the list or appends the page, depending on whether
 * the activity is refreshing, and it sets the activity's hasMoreRecords flag. On failure it moves
 * the activity's page counter back one and puts the list into loading state 2. The activity, page
 * number, list view and task are fixed at construction.
 */
package cn.ralravex.shopping.activity;

import cn.briletia.common.callback.ApiTask;
import cn.ralravex.shopping.model.ActivePersonList;
import cn.ralravex.shopping.task.ActivePersonListTask;
import cn.ralravex.shopping.widget.PageableListView;

import java.util.ArrayList;
import java.util.List;

class ActivePersonLoadCallback implements ApiTask.LoadListener {
    final ProductDetailActivity activity;

    final int page;

    final PageableListView recordsView;

    final ActivePersonListTask recordsTask;

    @Override
    public void onFailure(ApiTask request, Object error) {
        // The counter goes back to the page before this one, so the footer's retry asks for it again.
        activity.pageIndex = page - 1;
        recordsView.setLoadingState(2);
    }

    @Override
    public void onSuccess(ApiTask request, Object data) {
        ActivePersonList personList = recordsTask.getResult();
        recordsView.setPageInfo(Integer.MAX_VALUE, 10, page);
        // A null response at any level, or an empty page, counts as the end of the records and
        // sets loading state 3.
        if (personList == null || personList.data == null
                || personList.data.list == null || personList.data.list.length <= 0) {
            activity.hasMoreRecords = false;
            recordsView.setLoadingState(3);
        } else {
            List<ActivePersonList.Person> persons = new ArrayList<ActivePersonList.Person>();
            for (ActivePersonList.Person person : personList.data.list) {
                persons.add(person);
            }
            // While refreshing, this page replaces everything shown. Otherwise it is added after
            // the pages already loaded, under its page number.
            if (activity.isRefreshing) {
                recordsView.setData(persons);
            } else {
                recordsView.appendPage(page, persons);
            }
            activity.hasMoreRecords = true;
        }
    }

    ActivePersonLoadCallback(ProductDetailActivity detailActivity, ActivePersonListTask task, PageableListView listView, int page) {
        this.activity = detailActivity;
        this.recordsTask = task;
        this.recordsView = listView;
        this.page = page;
    }
}
