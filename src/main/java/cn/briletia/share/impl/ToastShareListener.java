/*
 * Fallback ShareCallback, used when shareWith is given no callback. Each end state shows a short
 * toast built from the shared application context rather than the launching activity. The
 * unavailable message tells the user the target app is missing or too old, and the other three
 * report success, cancellation and failure. Channel and token are ignored, so every channel shows
 * the same text.
 */
package cn.briletia.share.impl;

import android.widget.Toast;

import cn.briletia.share.ShareCallback;
import cn.briletia.share.ShareChannel;

class ToastShareListener implements ShareCallback {
    final BaseShareApi owner;

    ToastShareListener(BaseShareApi owner) {
        this.owner = owner;
    }

    /**
     * A timeout shows nothing; only the four end states produce a toast.
     */
    @Override
    public void onShareCallbackTimeout(ShareChannel channel, String token) {
    }

    @Override
    public void onShareUnavailable(ShareChannel channel, String token) {
        Toast.makeText(BaseShareApi.getAppContext(), "应用不存在或版本低，请下载最新版应用", Toast.LENGTH_SHORT)
                .show();
    }

    @Override
    public void onShareSuccess(ShareChannel channel, String token) {
        Toast.makeText(BaseShareApi.getAppContext(), "分享成功", Toast.LENGTH_SHORT)
                .show();
    }

    @Override
    public void onShareCancelled(ShareChannel channel, String token) {
        Toast.makeText(BaseShareApi.getAppContext(), "分享已取消", Toast.LENGTH_SHORT)
                .show();
    }

    @Override
    public void onShareFailed(ShareChannel channel, String token) {
        Toast.makeText(BaseShareApi.getAppContext(), "分享失败", Toast.LENGTH_SHORT)
                .show();
    }
}
