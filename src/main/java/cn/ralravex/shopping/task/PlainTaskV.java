package cn.ralravex.shopping.task;

import android.content.Context;

import cn.briletia.common.d.RequestSource;

/**
 * 无需处理的数据task
 */
public class PlainTaskV extends CachedApiTask {

	/**
	 * Cached request task with the base class's default progress and message settings.
	 */
	public PlainTaskV(Context context, RequestSource request) {
		super(context, request);
	}

}
