/*
 * Turns the Tencent SDK's three outcomes, cancel, complete and error, into ShareController's
 * CANCELED, SUCCESS and FAILED. Each one is posted through the share's activity with runOnUiThread
 * as a QqResultRunnable, so the controller is notified on the UI thread whichever thread the SDK
 * calls back on.
 */
package cn.briletia.share.impl;

import cn.briletia.share.ShareController;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

class QqUiListener implements IUiListener {
    final QqShareRunnable runnable;

    QqUiListener(QqShareRunnable qqShareRunnable) {
        this.runnable = qqShareRunnable;
    }

    @Override
    public void onCancel() {
        dispatchResult(ShareController.ShareResult.CANCELED);
    }

    private void dispatchResult(ShareController.ShareResult result) {
        runnable.activity.runOnUiThread(new QqResultRunnable(this, result));
    }

    @Override
    public void onComplete(Object data) {
        // Any completion counts as success; the returned data is not examined.
        dispatchResult(ShareController.ShareResult.SUCCESS);
    }

    @Override
    public void onError(UiError error) {
        dispatchResult(ShareController.ShareResult.FAILED);
    }
}
