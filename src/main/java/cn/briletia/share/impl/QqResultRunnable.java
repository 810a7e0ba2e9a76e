/*
 * Posted to the UI thread by QqUiListener. When run, it passes the outcome to
 * ShareController.notifyResult under the channel held by the listener's QqShareRunnable, using the
 * shared application context.
 */
package cn.briletia.share.impl;

import cn.briletia.share.ShareController;

class QqResultRunnable implements Runnable {
    final QqUiListener listener;
    final ShareController.ShareResult result;

    QqResultRunnable(QqUiListener qqUiListener, ShareController.ShareResult result) {
        this.listener = qqUiListener;
        this.result = result;
    }

    @Override
    public void run() {
        ShareController.getInstance(BaseShareApi.getAppContext())
                .notifyResult(listener.runnable.shareType, result);
    }
}
