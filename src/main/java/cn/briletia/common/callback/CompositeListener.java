/*
 * Forwards each success or failure to two listeners, first before second, skipping either one that
 * is null.
 */
package cn.briletia.common.callback;

class CompositeListener implements ApiTask.LoadListener {
	final ApiTask loader;
	final ApiTask.LoadListener first;
	final ApiTask.LoadListener second;
	
	CompositeListener(ApiTask loader, ApiTask.LoadListener first, ApiTask.LoadListener second){
		this.loader = loader;
		this.first = first;
		this.second = second;
	}

	@Override
	public void onSuccess(ApiTask loader, Object result) {
		if (first != null)
			first.onSuccess(loader, result);
		if (second != null)
			second.onSuccess(loader, result);
	}
	@Override
	public void onFailure(ApiTask loader, Object result) {
		if (first != null)
			first.onFailure(loader, result);
		if (second != null)
			second.onFailure(loader, result);
	}
}
