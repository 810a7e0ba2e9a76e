package cn.ralravex.shopping.activity.person;

import cn.briletia.common.callback.ApiTask;
import cn.ralravex.shopping.model.WinList;
import cn.ralravex.shopping.task.WinListTask;
import cn.ralravex.shopping.widget.PageableListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 中奖记录分页加载结束的回调
 * 处理下一页的加载结果
 */
class WinRecordsPageCallback implements ApiTask.LoadListener {
    final WinRecordsActivity activity;
    final WinListTask requestTask;
    final PageableListView listView;
    final int pageIndex;

    WinRecordsPageCallback(WinRecordsActivity activity, WinListTask task, PageableListView listView, int pageIndex) {
        this.activity = activity;
        this.requestTask = task;
        this.listView = listView;
        this.pageIndex = pageIndex;
    }

    @Override
    public void onSuccess(ApiTask task, Object result) {
        WinList wins = requestTask.getResult();
        // Page size is 10, and the total is left unbounded so the list keeps asking for pages
        // until one comes back empty.
        listView.setPageInfo(Integer.MAX_VALUE, 10, pageIndex);
        if (wins != null && wins.data != null && wins.data.list != null && wins.data.list.length > 0) {
            List<WinList.WinModel> models = new ArrayList<WinList.WinModel>();
            for (WinList.WinModel model : wins.data.list) {
                models.add(model);
            }
            // When isRefresh is set, the page replaces the list data instead of being appended.
            if (activity.isRefresh) {
                listView.setData(models);
            } else {
                listView.appendPage(pageIndex, models);
            }
            activity.hasNextPage = true;
        } else {
            activity.hasNextPage = false;
            // 3: no more pages
            listView.setLoadingState(3);
        }
    }

    @Override
    public void onFailure(ApiTask task, Object error) {
        // The counter goes back to the page before this one, so the footer's retry asks for it again.
        activity.currentPage = pageIndex - 1;
        listView.setLoadingState(2);
    }
}
