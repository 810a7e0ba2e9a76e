/*
 * Handles the WEIBO channel with a Sina Weibo SDK handle made in the constructor from the
 * configured app key, followed by registerWeibo. shareWith never calls the SDK. It checks for a
 * live activity and then for the app, starts an activity found by an action named after the host
 * package with the entity as an extra, and registers the callback. shareToWeibo registers again,
 * packs the entity into a text object and an optional image object, and sends a request stamped
 * with a time-based transaction id. composeText fits the title, description and URL into a
 * character cap.
 */
package cn.briletia.share.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;

import cn.briletia.share.BaseShareInfo;
import cn.briletia.share.ShareCallback;
import cn.briletia.share.ShareChannel;
import cn.briletia.share.ShareEntity;

import cn.briletia.share.util.AppUtil;
import cn.briletia.share.util.BitmapUtil;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.share.n;

import java.io.File;

/**
 * Weibo handler for the WEIBO channel. shareWith only starts an activity carrying the entity;
 * shareToWeibo builds and sends the SDK request.
 */
public class WeiboShareApi extends BaseShareApi {
    /**
     * The constructor's activity, held directly. shareToWeibo hands this one, not getActivity's,
     * to the SDK.
     */
    private Activity activity;
    public com.sina.weibo.sdk.api.share.f weiboApi;

    public WeiboShareApi(Activity activity) {
        super(activity);
        this.activity = activity;
        weiboApi = n.a(activity, BaseShareInfo.getInstance().getWeiboAppKey());
        registerWeibo();
    }

    public boolean isWeiboInstalled(Context context) {
        return weiboApi.a();
    }

    @Override
    public Object getApi() {
        return weiboApi;
    }

    @Override
    public ShareChannel getShareType() {
        return ShareChannel.WEIBO;
    }

    public boolean shareToWeibo(ShareEntity entity) {
        boolean result = false;
        final Activity currentActivity = getActivity();
        // A null entity or a collected activity returns false without reporting to any callback.
        if (entity == null || currentActivity == null) {
            result = false;
        } else {
            // Registration runs again before every send, not only in the constructor.
            registerWeibo();
            com.sina.weibo.sdk.api.h msg = new com.sina.weibo.sdk.api.h();
            TextObject text = buildTextObject(entity);
            msg.a = text;

            // The image comes from the channel-less getImage, while the text uses the
            // WEIBO-specific fields.
            ShareEntity.Image image = entity.getImage();
            if (image != null) {
                msg.b = buildImageObject(image);
            }

            com.sina.weibo.sdk.api.share.h request = new com.sina.weibo.sdk.api.share.h();
            request.a = generateTransaction("weibo_");
            request.b = msg;

            // Returns and logs the boolean from weiboApi.a; no callback is notified on this path.
            result = weiboApi.a(activity, request);
            Log.d("WeiboShareImpl", "share to weibo: " + result);
        }

        return result;
    }

    private void registerWeibo() {
        // register
        if (weiboApi != null) {
            boolean registered = weiboApi.b();
            Log.d("WeiboShareImpl", "Register to weibo: " + registered);
        }
    }

    /**
     * The prefix plus the current time in milliseconds: "weibo_" at 1500 ms gives "weibo_1500",
     * and a null prefix gives just "1500".
     */
    private static String generateTransaction(String header) {
        return header == null ? String.valueOf(System
                .currentTimeMillis()) : header + System.currentTimeMillis();
    }

    /**
     * Prefers a local file that exists; a blank path or a missing file falls through to the
     * resource id. Decoding errors are swallowed, so a failure or a collected activity yields null
     * and the message goes out without an image.
     */
    private ImageObject buildImageObject(ShareEntity.Image image) {
        ImageObject img = null;
        Activity currentActivity = getActivity();
        if (image != null && currentActivity != null) {
            String path = image.mLocalImagePath;
            Bitmap bitmap = null;
            // 从文件读取图片
            if (AppUtil.isNotBlank(path) && new File(path).exists()) {
                try {
                    // decode and resize 为原屏幕面积的两倍
                    bitmap = BitmapUtil.decodeSampledFile(path,
                            AppUtil.getScreenArea(currentActivity) * 2);
                } catch (Exception e) {
                }
            } else if (image.mLocalImageId != 0) { // 取本地资源
                try {
                    bitmap = BitmapUtil.decodeResource(currentActivity,
                            image.mLocalImageId);
                } catch (Exception ignore) {
                }
            }

            if (bitmap != null) {
                img = new ImageObject();
                img.a(bitmap);
                try {
                    bitmap.recycle();
                } catch (Exception ignore) {
                }
            }
        }

        return img;
    }

    private TextObject buildTextObject(ShareEntity entity) {
        TextObject text = new TextObject();
        ShareChannel chan = ShareChannel.WEIBO;
        text.g = composeText(entity.getTitle(chan), entity
                .getSummary(chan), entity.getUrl(chan));

        return text;
    }

    public String composeText(String title, String desc, String url) {
        return composeText(137, title, desc, url);
    }

    /**
     * The description gets the cap minus the title and URL lengths; the inserted newlines sit
     * outside that budget. Example: cap 20, title "Hi", a 10-character URL and a 12-character
     * description give remain 8. That is too short, so the text is "Hi\n" plus 5 characters,
     * "...\n" and the URL. A budget of 1 to 3 leaves only "...", and 0 or less drops the
     * description.
     */
    public String composeText(int maxWordCount, String title, String desc, String url) {
        int titleLen = title == null ? 0 : title.length();
        int descLen = desc == null ? 0 : desc.length();
        int urlLen = url == null ? 0 : url.length();

        int remain = (maxWordCount - titleLen - urlLen);
        // A null title adds no line, and a null URL adds nothing at the end.
        String text = title == null ? "" : title + "\n";
        if (desc != null && remain > 0) {
            String hint = "";
            if (descLen > remain) {
                hint = "...";
                remain = Math.max(0, remain - hint.length());
            }
            text += desc.substring(0, Math.min(remain, descLen)) + hint
                    + "\n";
        }

        if (url != null) {
            text += url;
        }

        return text;
    }

    @Override
    public boolean shareWith(ShareEntity entity, ShareCallback cb) {
        if (cb == null) {
            cb = listener;
        }

        String token = entity == null ? null : entity.getToken();
        boolean result;
        final Activity currentActivity = getActivity();
        // Here the activity is checked before installation, the reverse of QqShareApi's order.
        if (currentActivity == null) {
            cb.onShareFailed(getShareType(), token);
            Log.d("WeiboShareImpl", "weibo get activity ref failed.");
            result = false;
        } else {
            if (!isWeiboInstalled(getAppContext())) {
                cb.onShareUnavailable(getShareType(), token);
                result = false;
                Log.d("WeiboShareImpl", "weibo not installed or version too old. ");
            } else {
                // The action is the host package name plus ".ACTION_SEND_WEIBO_MSG". With no
                // configured target class the intent stays implicit and resolves by that action
                // alone.
                Intent intent = new Intent(AppUtil.getPackageName(currentActivity) + ".ACTION_SEND_WEIBO_MSG");
                intent.putExtra("extra.weibo.data", entity);
                Class<?> targetActivity = BaseShareInfo.getInstance().getWeiboTargetActivity();
                if (targetActivity != null) {
                    intent.setClass(getAppContext(), targetActivity);
                    Log.v("WeiboShareImpl", "Weibo Share Target Activity = " + targetActivity);
                }
                currentActivity.startActivity(intent);
                // True means the activity was started, not that Weibo received anything.
                result = true;
                dispatch(cb, token);
            }
        }

        return result;
    }
}
