/*
 * A CachedApiTask for the given request that turns progress display on and message display off.
 */
package cn.ralravex.shopping.task;

import android.content.Context;

import cn.briletia.common.d.RequestSource;

public class LotteryResultTask extends CachedApiTask {

	public LotteryResultTask(Context context, RequestSource request) {
		super(context, request);
		setShowProgress(true);
		setShowMessage(false);
	}

}
