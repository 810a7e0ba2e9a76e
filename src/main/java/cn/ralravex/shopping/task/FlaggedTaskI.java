package cn.ralravex.shopping.task;

import android.content.Context;

import cn.briletia.common.d.RequestSource;

/**
 * Cached request task that shows a progress indicator but suppresses the result message.
 */
public class FlaggedTaskI extends CachedApiTask {

	public FlaggedTaskI(Context context, RequestSource request) {
		super(context, request);
		setShowProgress(true);
		setShowMessage(false);
	}

}
