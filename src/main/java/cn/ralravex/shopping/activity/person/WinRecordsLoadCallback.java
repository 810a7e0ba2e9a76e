/*
 * Applies the first load of win records. Pagination is reset; then a non-empty list replaces the
 * adapter's models and the list is shown, or the empty view is shown in its place.
 */
package cn.ralravex.shopping.activity.person;

import android.view.View;

import cn.briletia.common.callback.ApiTask;
import cn.ralravex.shopping.model.WinList;
import cn.ralravex.shopping.task.WinListTask;

/**
 * 中奖记录加载完成回调
 */
class WinRecordsLoadCallback implements ApiTask.LoadListener {
    final WinRecordsActivity activity;
    final WinListTask requestTask;

    WinRecordsLoadCallback(WinRecordsActivity activity, WinListTask task) {
        this.activity = activity;
        this.requestTask = task;
    }

    @Override
    public void onSuccess(ApiTask task, Object result) {
        activity.resetPagination();
        WinList wins = requestTask.getResult();
        // A null result, missing data or a zero-length list all show the empty view, and the
        // adapter keeps its old models in that case.
        if (wins != null && wins.data != null && wins.data.list != null && wins.data.list.length > 0) {
            activity.adapter.replaceModels(wins.data.list);
            activity.emptyView.setVisibility(View.GONE);
            activity.pullRefreshList.setVisibility(View.VISIBLE);
        } else {
            activity.emptyView.setVisibility(View.VISIBLE);
            activity.pullRefreshList.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFailure(ApiTask task, Object error) {
    }
}
