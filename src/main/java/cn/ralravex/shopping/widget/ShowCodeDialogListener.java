/*
 * Load callback for a cached request of purchase codes. On success it reads the request's
 * BuyCodeList and opens a BuyCodeDialog on the page's context; on failure it does nothing.
 */
package cn.ralravex.shopping.widget;

import cn.briletia.common.callback.ApiTask;
import cn.ralravex.shopping.model.BuyCodeList;
import cn.ralravex.shopping.task.CachedRequestTask;

class ShowCodeDialogListener implements ApiTask.LoadListener {
    final DetailPage page;
    final CachedRequestTask request;

    ShowCodeDialogListener(DetailPage page, CachedRequestTask request) {
        this.page = page;
        this.request = request;
    }

    @Override
    public void onSuccess(ApiTask task, Object extra) {
        BuyCodeList list = request.getResult();
        // A missing result, missing data or an empty code array opens no dialog.
        if(list == null || list.data == null || list.data.length == 0) {
            return;
        }
        BuyCodeDialog dialog = new BuyCodeDialog(page.context, list);
        dialog.show();
    }

    @Override
    public void onFailure(ApiTask task, Object extra) {
    }
}
