/*
 * Runs one request through ApiClient's cache and keeps the bean for getResult. Callers set caching
 * and refresh before the task runs.
 */
package cn.ralravex.shopping.task;

import android.content.Context;

import cn.briletia.common.exception.CustomException;
import cn.briletia.common.json.JSONBean;
import cn.briletia.common.d.RequestSource;
import cn.ralravex.shopping.api.ApiClient;

public abstract class CachedApiTask extends ApiTask {

	private JSONBean result = null;
	private RequestSource request;
	private boolean useCache=false;
	private boolean forceRefresh = false;
	private long minCacheTime = -1;
	private long maxCacheTime = -1;

	public CachedApiTask(Context context, RequestSource request) {
		super(context);
		this.request = request;
		this.context = context;
		setShowDialog(true);
	}

	public void setCacheEnabled(boolean useCache) {
		this.useCache = useCache;
	}

	@Override
	public void setForceRefresh(boolean forceRefresh) {
		this.forceRefresh = forceRefresh;
	}

	/**
	 * The cast is unchecked under erasure, so a wrong type fails with ClassCastException at the
	 * caller's assignment, not inside this catch.
	 */
	@SuppressWarnings("unchecked")
	public <T> T getResult() {
		try {
			return (T) result;
		} catch (Throwable e) {
			return null;
		}
	}

	@Override
	protected Object performRequest() throws CustomException {
		// When both windows are negative, the useCache and forceRefresh policy picks the windows.
		// Otherwise the stored windows are passed as they are.
		if (minCacheTime < 0 && maxCacheTime < 0) {
			result = ApiClient.loadWithCachePolicy(request, useCache,
					forceRefresh);
		} else {
			result = ApiClient.loadWithCache(request, minCacheTime,
					maxCacheTime);
		}
		return result != null ? 1 : -1;
	}

}
