/*
 * Hands out per-platform share APIs and caches them in a static map keyed by the Activity class's
 * simple name and the channel id. getShareApi reuses a cached API only when it has the right type
 * and belongs to the same Activity instance; otherwise it creates and stores a new one.
 * scheduleCacheClear posts a CacheClearTask on the main looper, tagged with the Activity class.
 * getShareApi removes any such pending task for its class before it reads the cache.
 */
package cn.briletia.share;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;

import cn.briletia.share.impl.BaseShareApi;
import cn.briletia.share.impl.QqShareApi;
import cn.briletia.share.impl.WeiboShareApi;
import cn.briletia.share.impl.WeixinShareApi;

import java.util.HashMap;
import java.util.Map;

/**
 * 分享工厂，用于分发具体的分享实现 <br>
 */
public class ShareAPIFactory {

    /**
     * Created by the first getInstance call; contexts passed in later calls are ignored.
     */
    private static ShareAPIFactory instance;
    private static Context appContext;
    private static Handler handler;

    /**
     * Each key is the Activity simple name, "$", and the channel id; getShareApi reads and fills
     * it, and CacheClearTask empties it.
     */
    static Map<String, BaseShareApi> apiCache = new HashMap<String, BaseShareApi>();

    public static ShareAPIFactory getInstance(Context context) {
        if (instance == null) {
            instance = new ShareAPIFactory(context);
        }

        return instance;
    }

    private ShareAPIFactory(Context context) {
        // The application context is kept, and the handler runs its tasks on the main thread.
        appContext = context.getApplicationContext();
        handler = new Handler(appContext.getMainLooper());
    }

    public ShareHandler getShareApi(Activity activity, ShareChannel channel) {
        BaseShareApi api = null;

        if (activity == null || channel == null) {
            return api;
        }

        // Fetching an API cancels the pending cache clear of its Activity class, so an Activity
        // that shares again keeps its cached APIs.
        handler.removeCallbacksAndMessages(activity.getClass());

        // 按Activity类名和分享平台缓存API实例
        String apiKey = activity.getClass().getSimpleName() + "$" + channel.id;
        api = apiCache.get(apiKey);

        Log.v("ShareAPIFactory", "Choose Share API. channel="
                + channel.name + ", cached=" + api);
        // 根据不同的分享平台选择不同的API来源
        if (channel == ShareChannel.QQ || channel == ShareChannel.QZONE) {
            // A cached API is reused only if it has the right class and was built for this very
            // Activity instance. A new Activity of the same class replaces the entry.
            if(!(api instanceof QqShareApi) || api.getActivity() != activity) {
                api = new QqShareApi(activity);
                apiCache.put(apiKey, api);
            }
            ((QqShareApi) api).setQzone(channel == ShareChannel.QZONE);
        } else if (channel == ShareChannel.WEIXIN || channel == ShareChannel.FRIEND_CIRCLE) {
            if(!(api instanceof WeixinShareApi) || api.getActivity() != activity) {
                api = new WeixinShareApi(activity);
                apiCache.put(apiKey, api);
            }
            ((WeixinShareApi) api).setTimeline(channel == ShareChannel.FRIEND_CIRCLE);
        } else if (channel == ShareChannel.WEIBO) {
            if(!(api instanceof WeiboShareApi) || api.getActivity() != activity) {
                api = new WeiboShareApi(activity);
                apiCache.put(apiKey, api);
            }
        } else {
            // Channels without an implementation return null and leave the cache untouched.
            api = null;
        }

        return api;
    }

    /**
     * 延迟释放该Activity缓存的ShareApi
     */
    public void scheduleCacheClear(Activity activity) {
        if (activity == null || ShareChannel.ALL_CHANNELS == null) {
            return;
        }

        // The same prefix that getShareApi builds its keys from, so CacheClearTask can rebuild
        // them.
        final String simpleName = activity.getClass().getSimpleName();

        // The cache is cleared after 5 seconds, unless a getShareApi call from the same Activity
        // class cancels it first.
        handler.postAtTime(new CacheClearTask(this, simpleName), activity.getClass(), SystemClock.uptimeMillis() + 5 * 1000);
    }

}
