/*
 * A CachedApiTask for the given request, keeping the base class settings unchanged.
 */
package cn.ralravex.shopping.task;

import android.content.Context;

import cn.briletia.common.d.RequestSource;

public class OrderTask extends CachedApiTask {

	public OrderTask(Context context, RequestSource request) {
		super(context, request);
	}

}
