/*
 * A CachedApiTask for the given request that turns its dialog display off before it runs, unlike
 * its siblings.
 */
package cn.ralravex.shopping.task;

import android.content.Context;

import cn.briletia.common.d.RequestSource;

public class MessageCountTask extends CachedApiTask {
        public MessageCountTask(Context context, RequestSource request) {
            super(context, request);
            setShowDialog(false);
        }
}
