package cn.ralravex.shopping.activity.person;

import android.view.View;

import cn.ralravex.shopping.model.WinList;

class WinRecordsItemClickListener implements View.OnClickListener {
    final WinRecordsActivity.WinRecordsAdapter adapter;
    final int position;
    final WinList.WinModel model;

    WinRecordsItemClickListener(WinRecordsActivity.WinRecordsAdapter adapter, int position, WinList.WinModel model) {
        this.adapter = adapter;
        this.position = position;
        this.model = model;
    }

    @Override
    public void onClick(View v) {
        adapter.dispatchAction(position, model);
    }
}
