package cn.ralravex.shopping.activity.person;

import android.view.View;

import cn.ralravex.shopping.model.WinList;

class WinRecordsItemClickListener implements View.OnClickListener {
    final WinRecordsActivity.WinRecordsAdapter listener;
    final int position;
    final WinList.WinModel model;

    WinRecordsItemClickListener(WinRecordsActivity.WinRecordsAdapter listener, int position, WinList.WinModel model) {
        this.listener = listener;
        this.position = position;
        this.model = model;
    }

    @Override
    public void onClick(View v) {
        listener.dispatchAction(position, model);
    }
}
