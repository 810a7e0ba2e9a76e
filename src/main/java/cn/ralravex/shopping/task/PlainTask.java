/*
 * A CachedApiTask for the given request that changes none of the base class settings.
 */
package cn.ralravex.shopping.task;

import android.content.Context;

import cn.briletia.common.d.RequestSource;

/**
 * 无需处理的数据task
 */
public class PlainTask extends CachedApiTask {

	public PlainTask(Context context, RequestSource request) {
		super(context, request);
	}

}
