/*
 * A CachedApiTask for the given request that turns progress display on before running.
 */
package cn.ralravex.shopping.task;

import android.content.Context;

import cn.briletia.common.d.RequestSource;

public class AddressListTask extends CachedApiTask {

	public AddressListTask(Context context, RequestSource request) {
		super(context, request);
		setShowProgress(true);
	}

}
