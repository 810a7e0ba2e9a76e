package cn.ralravex.shopping.task;

import android.content.Context;

import cn.briletia.common.d.RequestSource;

/**
 * Cached request task with the base class's default progress and message settings.
 */
public class PlainTaskX extends CachedApiTask {

	public PlainTaskX(Context context, RequestSource request) {
		super(context, request);
	}

}
