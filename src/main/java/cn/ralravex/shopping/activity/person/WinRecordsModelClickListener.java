package cn.ralravex.shopping.activity.person;

import android.view.View;

import cn.ralravex.shopping.model.WinList;

class WinRecordsModelClickListener implements View.OnClickListener {
    final WinRecordsActivity.WinRecordsAdapter listener;
    final WinList.WinModel model;

    WinRecordsModelClickListener(WinRecordsActivity.WinRecordsAdapter listener, WinList.WinModel model) {
        this.listener = listener;
        this.model = model;
    }

    @Override
    public void onClick(View v) {
        listener.confirmReceipt(model);
    }
}
