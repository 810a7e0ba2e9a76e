/*
 * Sends a click on one win record's control to the adapter's confirmReceipt, passing the record
 * this listener was made for.
 */
package cn.ralravex.shopping.activity.person;

import android.view.View;

import cn.ralravex.shopping.model.WinList;

class ConfirmReceiptClickListener implements View.OnClickListener {
    final WinRecordsActivity.WinRecordsAdapter adapter;
    final WinList.WinModel model;

    ConfirmReceiptClickListener(WinRecordsActivity.WinRecordsAdapter adapter, WinList.WinModel model) {
        this.adapter = adapter;
        this.model = model;
    }

    @Override
    public void onClick(View v) {
        adapter.confirmReceipt(model);
    }
}
