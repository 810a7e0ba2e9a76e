/*
 * A CachedApiTask for the given request that is made cancelable before it runs.
 */
package cn.ralravex.shopping.task;

import android.content.Context;

import cn.briletia.common.d.RequestSource;

public class UpdateNickNameTask extends CachedApiTask {

	public UpdateNickNameTask(Context context, RequestSource request) {
		super(context, request);
		setCancelable(true);
	}

}
