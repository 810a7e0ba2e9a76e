/*
 * Runs on the thread started by QqShareApi.shareWith and hands the prepared bundle to
 * owner.tencent's shareToQQ or shareToQzone, chosen by the channel fixed at construction. Each run
 * creates its own QqUiListener, which receives the SDK's outcome and keeps this runnable for its
 * activity and channel.
 */
package cn.briletia.share.impl;

import android.app.Activity;
import android.os.Bundle;

import cn.briletia.share.ShareChannel;

class QqShareRunnable implements Runnable {
    final QqShareApi owner;
    final Activity activity;
    final ShareChannel shareType;
    final Bundle params;

    QqShareRunnable(QqShareApi owner, Activity activity, ShareChannel type, Bundle bundle) {
        this.owner = owner;
        this.activity = activity;
        shareType = type;
        params = bundle;
    }

    @Override
    public void run() {
        QqUiListener listener = new QqUiListener(this);
        if (shareType == ShareChannel.QQ) { // share to qq
            owner.tencent.shareToQQ(activity,
                    params,
                    listener);
        } else { // share to qzone
            owner.tencent.shareToQzone(activity,
                    params,
                    listener);
        }
    }
}
