package cn.ralravex.shopping.task;

import android.content.Context;

import cn.briletia.common.d.RequestSource;

/**
 * Cached request task that the user can cancel.
 */
public class CachedRequestTaskAb extends CachedApiTask {

	public CachedRequestTaskAb(Context context, RequestSource request) {
		super(context, request);
		setCancelable(true);
	}

}
