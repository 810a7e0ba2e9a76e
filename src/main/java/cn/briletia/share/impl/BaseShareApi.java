/*
 * Base for the channel handlers. It keeps the launching activity through a weak reference, keeps
 * one application context for the whole process, and starts with a toast callback as the fallback.
 * share hands off to the subclass's shareWith with the configured default callback. Subclasses
 * call dispatch once a request is out, so ShareController holds the callback under the current
 * channel and the entity's token.
 */
package cn.briletia.share.impl;

import android.app.Activity;
import android.content.Context;

import cn.briletia.share.BaseShareInfo;
import cn.briletia.share.ShareCallback;
import cn.briletia.share.ShareChannel;
import cn.briletia.share.ShareController;
import cn.briletia.share.ShareEntity;
import cn.briletia.share.ShareHandler;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public abstract class BaseShareApi implements ShareHandler {
    /**
     * Weak, so getActivity returns null once the activity is collected; the QQ and Weibo shareWith
     * methods check for that before sharing.
     */
    protected Reference<Activity> activityRef;
    protected ShareCallback listener = new ToastShareListener(this);

    /**
     * Static, so all handlers share it. Each constructor overwrites it with its activity's
     * application context, and it stays null until the first handler is built.
     */
    private static Context appContext = null;

    public BaseShareApi(Activity activity) {
        activityRef = new WeakReference<Activity>(activity);
        appContext = activity.getApplicationContext();
    }

    public Activity getActivity() {
        return activityRef == null ? null : activityRef.get();
    }

    protected static Context getAppContext() {
        return appContext;
    }

    @Override
    public final boolean share(ShareEntity entity) {
        return shareWith(entity, BaseShareInfo.getInstance().getDefaultCallback());
    }


    protected abstract ShareChannel getShareType();

    /**
     * The channel is read at call time, so it follows flags such as qzone or timeline as they are
     * when the share is sent.
     */
    protected void dispatch(ShareCallback callback, String token) {
        ShareController.getInstance(getAppContext())
                .registerCallback(getShareType(), callback, token);
    }
}
