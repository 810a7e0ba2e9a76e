/*
 * Shares to Weixin chats or the timeline through IWXAPI, created and registered with the
 * configured app id. shareWith checks availability and registers again. It then builds a
 * WXMediaMessage, using an image object for IMAGE entities and otherwise a webpage with title and
 * description, adds an optional thumbnail, and sends a request whose scene follows the timeline
 * flag. A sent request registers the callback through dispatch and a refused one reports failure.
 * The app is unregistered after every send attempt, so each share does its own registration.
 */
package cn.briletia.share.impl;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import cn.briletia.share.BaseShareInfo;
import cn.briletia.share.ShareCallback;
import cn.briletia.share.ShareChannel;
import cn.briletia.share.ShareEntity;

import cn.briletia.share.util.AppUtil;
import cn.briletia.share.util.BitmapUtil;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;

/**
 * Weixin handler. setTimeline(true) switches the request scene to the timeline and the reported
 * channel to FRIEND_CIRCLE.
 */
public class WeixinShareApi extends BaseShareApi {
    /**
     * False by default, which means a chat share on the WEIXIN channel.
     */
    private boolean timeline;
    private IWXAPI api;

    public WeixinShareApi(Activity activity) {
        super(activity);
        api = WXAPIFactory.createWXAPI(activity, BaseShareInfo.getInstance().getWeixinAppId());
        registerApp();
    }

    public boolean isWeixinInstalled(Context context) {
        // With timeline off only installation counts. With it on, the installed app must also pass
        // isTimelineSupported, so an older app is reported unavailable rather than sent to a chat.
        return api.isWXAppInstalled() && (!timeline || isTimelineSupported());
    }

    public boolean isTimelineSupported() {
        // minimum Weixin API level that supports sharing to the timeline
        return api.getWXAppSupportAPI() >= 553779201;
    }

    @Override
    public Object getApi() {
        return api;
    }

    public void setTimeline(boolean timeline) {
        this.timeline = timeline;
    }

    public boolean registerApp() {
        return api.registerApp(BaseShareInfo.getInstance().getWeixinAppId());
    }

    @Override
    public ShareChannel getShareType() {
        return timeline ? ShareChannel.FRIEND_CIRCLE : ShareChannel.WEIXIN;
    }

    @Override
    public boolean shareWith(ShareEntity entity, ShareCallback callback) {
        if (callback == null) {
            callback = listener;
        }

        String token = entity == null ? null : entity.getToken();

        if (!isWeixinInstalled(getAppContext())) {
            callback.onShareUnavailable(getShareType(), token);
            Log.d("WEIXINShareImpl", "weixin not installed or version is too old. ");
            return false;
        } else {
            // A registration failure is reported as onShareFailed, unlike the unavailable report
            // above.
            if (registerApp()) {
                ShareChannel chan = getShareType();
                // Title and summary are read for the current channel, so chat and timeline shares
                // can differ.
                String title = entity.getTitle(chan);
                String summary = entity.getSummary(chan);

                // WXMediaMessage
                WXMediaMessage msg = new WXMediaMessage();
                ShareEntity.Type type = entity.getType(chan);
                // IMAGE entities carry no title or description; every other type, including null,
                // becomes a webpage share.
                if (type == ShareEntity.Type.IMAGE) {
                    msg.mediaObject = buildImage(entity);
                } else {
                    msg.mediaObject = buildWebpage(entity);
                    if (AppUtil.isNotBlank(title)) {
                        msg.title = title;
                    }

                    if (AppUtil.isNotBlank(summary)) {
                        msg.description = summary;
                    }
                }

                // The thumbnail comes from the channel-less getImage for any type. setThumbImage
                // failures are swallowed, so the message simply goes without one.
                Bitmap thumb = loadThumb(entity.getImage());
                if (thumb != null) {
                    try {
                        msg.setThumbImage(thumb);
                        thumb.recycle();
                    } catch (Exception ignore) {
                    }
                }

                // WXReq
                boolean result;
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = generateTransaction("weixin_");
                req.message = msg;
                // isWeixinInstalled already required support when timeline is set, so the chat
                // scene is used when timeline is off.
                if (isTimelineSupported() && timeline) {
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                } else {
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                }

                // True registers the callback to await the later result; false reports failure at
                // once.
                result = api.sendReq(req);
                if (!result) {
                    callback.onShareFailed(getShareType(), token);
                    Log.d("WEIXINShareImpl", "send to weixin failed.");
                } else {
                    dispatch(callback, token);
                }

                // Runs after both outcomes; the next shareWith calls registerApp again.
                api.unregisterApp();

                return result;
            } else {
                callback.onShareFailed(getShareType(), token);
                Log.d("WEIXINShareImpl", "regist to weixin failed.");
                return false;
            }
        }
    }

    /**
     * Starts from the configured default URL and takes entity.getUrl() when it is non-blank; that
     * getter takes no channel, unlike title and summary.
     */
    private WXWebpageObject buildWebpage(ShareEntity entity) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = BaseShareInfo.getInstance().getDefaultUrl();
        if (AppUtil.isNotBlank(entity.getUrl())) {
            webpage.webpageUrl = entity.getUrl();
        }
        return webpage;
    }

    /**
     * An existing file is passed by path without decoding. Otherwise the resource id is decoded
     * into a bitmap for WXImageObject, which is then recycled. With neither, or on a decode error,
     * the result is null.
     */
    private WXImageObject buildImage(ShareEntity entity) {
        WXImageObject imgObj = null;
        if (entity != null && entity.getImage() != null) {
            ShareEntity.Image img = entity.getImage();
            String path = img.mLocalImagePath;

            if (AppUtil.isNotBlank(path) && new File(path).exists()) {
                imgObj = new WXImageObject();
                imgObj.setImagePath(path);
            } else if (img.mLocalImageId != 0) {
                try {
                    Bitmap bmp = BitmapUtil.decodeResource(getAppContext()
                            , img.mLocalImageId);
                    if (bmp != null) {
                        imgObj = new WXImageObject(bmp);
                        bmp.recycle();
                    }
                } catch (Exception ignore) {
                }
            }
        }
        return imgObj;
    }

    /**
     * The local path is decoded to fit 80 by 80. If it is blank, fails, or gives null, the
     * resource id is decoded without that limit. The result is null with neither, or when there is
     * no context.
     */
    private Bitmap loadThumb(ShareEntity.Image image) {
        Bitmap thumb = null;
        Context context = getAppContext();
        if (image != null && context != null) {
            String path = image.mLocalImagePath;
            int resId = image.mLocalImageId;
            if (AppUtil.isNotBlank(path)) {
                try {
                    thumb = BitmapUtil.decodeFileFit(path, 80, 80);
                } catch (Exception ignore) {
                }
            }

            if (thumb == null && resId != 0) {
                try {
                    thumb = BitmapUtil.decodeResource(context, resId);
                } catch (Exception ignore) {
                }
            }
        }

        return thumb;
    }

    /**
     * Same format as WeiboShareApi's: "weixin_" plus the current milliseconds.
     */
    private static String generateTransaction(String header) {
        return header == null ? String.valueOf(System
                .currentTimeMillis()) : header + System.currentTimeMillis();
    }

}
