/*
 * After the receipt status request succeeds, this sets the record's ship_status to 3 in place and
 * redraws the activity's list, so the row shows its new state without a reload.
 */
package cn.ralravex.shopping.activity.person;

import cn.briletia.common.callback.ApiTask;
import cn.ralravex.shopping.model.WinList;

/**
 * 收货状态设置任务结束的回调
 */
class ShipStatusCallback implements ApiTask.LoadListener {
    final WinRecordsActivity.WinRecordsAdapter adapter;
    final WinList.WinModel model;

    ShipStatusCallback(WinRecordsActivity.WinRecordsAdapter adapter, WinList.WinModel model) {
        this.adapter = adapter;
        this.model = model;
    }

    @Override
    public void onSuccess(ApiTask task, Object result) {
        //  更新这一条记录的数据
        model.ship_status = 3;
        adapter.activity.adapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(ApiTask task, Object error) {
    }
}
