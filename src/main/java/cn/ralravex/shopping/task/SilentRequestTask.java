/*
 * A CachedApiTask that runs its request without showing the loading dialog.
 */
package cn.ralravex.shopping.task;

import android.content.Context;

import cn.briletia.common.d.RequestSource;

public class SilentRequestTask extends CachedApiTask {
        public SilentRequestTask(Context context, RequestSource request) {
            super(context, request);
            setShowDialog(false);
        }
}
