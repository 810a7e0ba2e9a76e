/*
 * Tracks share requests that await a platform result and delivers each result, or a timeout, to
 * the callback given at registration. registerCallback appends a PendingShare to a per-channel
 * FIFO list, and building that entry posts a 30-second ShareTimeoutTask on the main looper.
 * notifyResult takes the oldest entry for the channel, cancels its timeout and dispatches the
 * result. If the timeout fires first, ShareTimeoutTask cancels the entry and reports
 * onShareCallbackTimeout.
 */
package cn.briletia.share;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分享控制器，用于分享回调的超时处理 <br>
 */
public class ShareController {

    /**
     * 分享控制回调
     */
    public enum ShareResult {
        SUCCESS, //成功
        FAILED, //失败
        CANCELED, //取消分享
        OVERTIME //超过回调时间
    }

    private static ShareController instance;
    private Context context;
    private Handler handler;

    /**
     * Holds the entries for each channel in registration order; a result goes to the head of the
     * list, not to the entry with a matching token.
     */
    private Map<ShareChannel, List<PendingShare>> pendingShares = new HashMap<ShareChannel, List<PendingShare>>();

    private ShareController(Context context) {
        this.context = context.getApplicationContext();
        this.handler = new Handler(this.context.getMainLooper());
    }

    public static ShareController getInstance(Context context) {
        if (instance == null) {
            instance = new ShareController(context);
        }
        return instance;
    }

    public void registerCallback(ShareChannel channel, ShareCallback callback, String token) {
        if (channel == null) {
            return;
        }

        // FRIEND_CIRCLE is stored under WEIXIN, so both variants share a single queue.
        if (channel == ShareChannel.FRIEND_CIRCLE) {
            channel = ShareChannel.WEIXIN;
        }

        List<PendingShare> list = pendingShares.get(channel);
        if (list == null) {
            list = new ArrayList<PendingShare>();
            pendingShares.put(channel, list);
        }

        Log.v("ShareController", "regist share cbk for " + channel.name);

        // Constructing the entry already schedules its timeout.
        list.add(new PendingShare(channel, callback, token));
    }

    public void notifyResult(ShareChannel channel, ShareResult result) {
        // FRIEND_CIRCLE results are looked up under WEIXIN, where registerCallback keeps them.
        List<PendingShare> list = pendingShares.get(channel == ShareChannel.FRIEND_CIRCLE ? ShareChannel.WEIXIN : channel);
        PendingShare pending = null;

        if (list != null && !list.isEmpty()) {
            // Matching is by order: two WEIXIN shares followed by one result complete the first
            // one registered.
            pending = list.remove(0);
            if (pending != null) {
                // Removes the pending timeout; the list removal inside cancel is a no-op here
                // because remove(0) already took the entry.
                pending.cancel();
            }
        }

        // A null result still consumes the oldest entry and its timeout, but calls nothing.
        if (channel == null || result == null || pending == null) {
            return;
        }

        if (channel == ShareChannel.FRIEND_CIRCLE) {
            channel = ShareChannel.WEIXIN;
        }

        Log.v("ShareController", "notify share result for " + channel.name);

        if (pending.callback != null) {
            String token = pending.token;
            switch (result) {
                case SUCCESS:
                    pending.callback.onShareSuccess(channel, token);
                    break;
                case FAILED:
                    pending.callback.onShareFailed(channel, token);
                    break;
                case CANCELED:
                    pending.callback.onShareCancelled(channel, token);
                    break;
                case OVERTIME:
                    pending.callback.onShareCallbackTimeout(channel, token);
                    break;

                default:
                    break;
            }
        }
    }

    class PendingShare {
        protected ShareChannel channel;
        protected ShareCallback callback;
        protected String token;
        protected long timestamp;
        protected Runnable timeoutTask;

        public PendingShare(ShareChannel channel, ShareCallback callback, String token) {
            this.channel = channel;
            this.callback = callback;
            this.token = token;
            this.timestamp = System.currentTimeMillis();

            timeoutTask = new ShareTimeoutTask(this, ShareController.this, channel, token);
            // Runs ShareTimeoutTask after 30 000 ms unless cancel removes it first.
            handler.postDelayed(timeoutTask, 30 * 1000);
        }

        public void cancel() {
            // With no callback nothing is removed, so the timeout task still runs and simply skips
            // the call.
            if (channel == null || callback == null) {
                return;
            }
            try {
                // The channel here is the already mapped one, so FRIEND_CIRCLE entries are found
                // in the WEIXIN list.
                List<PendingShare> list = pendingShares.get(channel);
                if (list != null) {
                    list.remove(this);
                }

                if (timeoutTask != null) {
                    handler.removeCallbacks(timeoutTask);
                }
            } catch (Exception ignored) {
            }
        }
    }

}
