package cn.ralravex.shopping.task;

import android.content.Context;

import cn.briletia.common.d.RequestSource;

/**
 * Cached request task that runs without a loading dialog.
 */
public class CachedRequestTaskAw extends CachedApiTask {
        public CachedRequestTaskAw(Context context, RequestSource request) {
            super(context, request);
            setShowDialog(false);
        }
}
