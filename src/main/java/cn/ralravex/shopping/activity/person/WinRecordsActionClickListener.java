/*
 * Forwards a click on a win record's action control to the adapter's dispatchAction, with the
 * status and record fixed when the listener was made.
 */
package cn.ralravex.shopping.activity.person;

import android.view.View;

import cn.ralravex.shopping.model.WinList;

class WinRecordsActionClickListener implements View.OnClickListener {
    final WinRecordsActivity.WinRecordsAdapter adapter;
    final int status;
    final WinList.WinModel model;

    WinRecordsActionClickListener(WinRecordsActivity.WinRecordsAdapter adapter, int status, WinList.WinModel model) {
        this.adapter = adapter;
        this.status = status;
        this.model = model;
    }

    @Override
    public void onClick(View v) {
        adapter.dispatchAction(status, model);
    }
}
