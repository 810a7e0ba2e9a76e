/*
 * A CachedApiTask for the given request, leaving every setting of the base class unchanged.
 */
package cn.ralravex.shopping.task;

import android.content.Context;

import cn.briletia.common.d.RequestSource;

public class LuckDrawTask extends CachedApiTask {

	public LuckDrawTask(Context context, RequestSource request) {
		super(context, request);
	}

}
