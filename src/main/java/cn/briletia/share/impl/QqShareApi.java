/*
 * Shares to QQ or Qzone through the Tencent SDK. shareWith checks, in order, that QQ is installed,
 * that there is an entity and a live activity, and that the SDK is initialised, retrying
 * initTencent once; the first check that fails is reported to the callback. It then builds a
 * channel-specific Bundle, starts a QqShareRunnable on a new thread to call the SDK, and registers
 * the callback through dispatch. The SDK's outcome returns through QqUiListener and
 * QqResultRunnable, and the qzone flag picks the channel for the bundle and for every report.
 */
package cn.briletia.share.impl;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import cn.briletia.share.BaseShareInfo;
import cn.briletia.share.ShareCallback;
import cn.briletia.share.ShareChannel;
import cn.briletia.share.ShareEntity;

import cn.briletia.share.util.AppUtil;

import com.tencent.connect.share.QQShare;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;

public class QqShareApi extends BaseShareApi {
    /**
     * Package-private so QqShareRunnable can call the SDK through it; qqShare is built only from a
     * non-null instance.
     */
    Tencent tencent;
    private QQShare qqShare;

    private boolean qzone = false;

    public QqShareApi(Activity activity) {
        super(activity);
        initTencent();
    }

    /**
     * Does nothing without a live activity. Any SDK exception is logged and swallowed, which can
     * leave tencent and qqShare null; shareWith detects that through qqShare.
     */
    private void initTencent() {
        Activity currentActivity = getActivity();
        if (currentActivity != null) {
            try {
                String appId = BaseShareInfo.getInstance().getQqAppId();
                tencent = Tencent.createInstance(appId,
                        currentActivity.getApplicationContext());
                if (tencent != null) {
                    qqShare = new QQShare(currentActivity, tencent.getQQToken());
                }
            } catch (Exception e) {
                Log.e("QQShareImpl", "Init Failed", e);
            }
        }
    }

    public void setQzone(boolean qzone) {
        this.qzone = qzone;
    }

    public boolean isQqInstalled(Context context) {
        return AppUtil.isPackageInstalled(context,
                ShareChannel.QQ.mPackageName);
    }

    @Override
    public Object getApi() {
        return tencent;
    }

    @Override
    public ShareChannel getShareType() {
        return qzone ? ShareChannel.QZONE : ShareChannel.QQ;
    }

    @Override
    public boolean shareWith(ShareEntity entity, ShareCallback cb) {
        if (cb == null) {
            // A null callback falls back to the toast listener, so every report below has a
            // target.
            cb = listener;
        }

        boolean result;
        // The token is read before any check, so even the unavailable report carries it; a null
        // entity gives a null token.
        String token = entity == null ? null : entity.getToken();
        if (!isQqInstalled(getAppContext())) {
            cb.onShareUnavailable(getShareType(), token);
            result = false;
            Log.d("QQShareImpl", "qq not installed or version too old. ");
        } else {
            final Activity currentActivity = getActivity();
            if (entity == null || currentActivity == null) {
                cb.onShareFailed(getShareType(), token);
                result = false;
                Log.d("QQShareImpl", "qq get activity ref failed.");
            } else {
                final ShareChannel chan = getShareType();
                final Bundle bundle = chan == ShareChannel.QQ ? buildQqBundle(entity) :
                        buildQzoneBundle(entity);
                // qqShare is still null after an earlier failed initialisation. It is retried once
                // here, and on a second failure the share is reported failed under the channel
                // already chosen.
                if (qqShare == null) {
                    initTencent();
                    if (qqShare == null) {
                        cb.onShareFailed(chan, token);
                        Log.d("QQShareImpl", "qq init failed.");
                        result = false;
                        return result;
                    }
                }

                // The SDK call runs off the calling thread, so true means the request was started,
                // not that the share finished.
                new Thread(new QqShareRunnable(this, currentActivity, chan, bundle)).start();

                result = true;
                // The final outcome arrives later through QqUiListener, on the UI thread.
                dispatch(cb, token);
            }
        }

        return result;
    }

    /**
     * All values are read for the QQ channel. For an IMAGE share with a non-blank local path, the
     * path goes under "imageLocalUrl". Otherwise the local path, or failing that the remote URL,
     * goes under "imageUrl". For example, a web share with both set sends the local path as
     * "imageUrl".
     */
    private Bundle buildQqBundle(ShareEntity entity) {
        Bundle bundle = null;
        if (entity != null) {
            ShareChannel type = ShareChannel.QQ;
            bundle = new Bundle();
            String title = entity.getTitle(type);
            String summary = entity.getSummary(type);
            String url = entity.getUrl(type);
            ShareEntity.Image image = entity.getImage(type);
            ShareEntity.Type t = entity.getType(type);
            // 1: default share type, 5: image-only share type
            int imageType = 1;
            if (t != null) {
                // Only IMAGE changes the request type; null and every other type keep 1.
                switch (t) {
                    case IMAGE: {
                        imageType = 5;
                    }
                    break;
                }
            }

            bundle.putInt("req_type", imageType);
            bundle.putString("appName", BaseShareInfo.getInstance().getAppName());
            bundle.putInt("cflag", 0);

            // Blank fields are left out of the bundle rather than sent empty.
            if (AppUtil.isNotBlank(title)) {
                bundle.putString("title", title);
            }

            if (AppUtil.isNotBlank(summary)) {
                bundle.putString("summary", summary);
            }

            if (AppUtil.isNotBlank(url)) {
                bundle.putString("targetUrl", url);
            }

            if (image != null) {
                if (imageType == 5
                        && AppUtil.isNotBlank(image.mLocalImagePath)) {
                    bundle.putString("imageLocalUrl", image.mLocalImagePath);
                } else if (AppUtil.isNotBlank(image.mLocalImagePath)) {
                    bundle.putString("imageUrl", image.mLocalImagePath);
                } else if (AppUtil.isNotBlank(image.mImageUrl)) {
                    bundle.putString("imageUrl", image.mImageUrl);
                }
            }
        }
        return bundle;
    }

    /**
     * Always uses request type 1. The image comes only from the remote URL, wrapped in a
     * one-element list under "imageUrl"; a local path is ignored for Qzone.
     */
    private Bundle buildQzoneBundle(ShareEntity entity) {
        Bundle bundle = null;
        if (entity != null) {
            ShareChannel type = ShareChannel.QZONE;
            bundle = new Bundle();
            String title = entity.getTitle(type);
            String summary = entity.getSummary(type);
            String url = entity.getUrl(type);
            ShareEntity.Image image = entity.getImage(type);

            bundle.putInt("req_type", 1);

            if (AppUtil.isNotBlank(title)) {
                bundle.putString("title", title);
            }

            if (AppUtil.isNotBlank(summary)) {
                bundle.putString("summary", summary);
            }

            if (AppUtil.isNotBlank(url)) {
                bundle.putString("targetUrl", url);
            }

            if (image != null && AppUtil.isNotBlank(image.mImageUrl)) {
                ArrayList<String> images = new ArrayList<String>();
                images.add(image.mImageUrl);
                bundle.putStringArrayList("imageUrl", images);
            }
        }
        return bundle;
    }

}
