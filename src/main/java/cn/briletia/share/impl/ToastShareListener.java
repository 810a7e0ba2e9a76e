package cn.briletia.share.impl;

import android.widget.Toast;

import cn.briletia.share.ShareCallback;
import cn.briletia.share.ShareChannel;

/**
 * Fallback callback. Toasts use the application context, so they do not depend on the activity
 * still being alive.
 */
class ToastShareListener implements ShareCallback {
    final BaseShareApi owner;

    ToastShareListener(BaseShareApi owner) {
        this.owner = owner;
    }

    /**
     * Shows nothing; only the four end states produce a toast.
     */
    @Override
    public void onStarted(ShareChannel channel, String token) {
    }

    @Override
    public void onNotInstalled(ShareChannel channel, String token) {
        Toast.makeText(BaseShareApi.getAppContext(), "应用不存在或版本低，请下载最新版应用", Toast.LENGTH_SHORT)
                .show();
    }

    @Override
    public void onSuccess(ShareChannel channel, String token) {
        Toast.makeText(BaseShareApi.getAppContext(), "分享成功", Toast.LENGTH_SHORT)
                .show();
    }

    @Override
    public void onCancelled(ShareChannel channel, String token) {
        Toast.makeText(BaseShareApi.getAppContext(), "分享已取消", Toast.LENGTH_SHORT)
                .show();
    }

    @Override
    public void onFailure(ShareChannel channel, String token) {
        Toast.makeText(BaseShareApi.getAppContext(), "分享失败", Toast.LENGTH_SHORT)
                .show();
    }
}
