/*
 * Runs a list of requests in order for their effect, discarding each result.
 */
package cn.ralravex.shopping.task;

import android.content.Context;

import cn.briletia.common.d.RequestSource;
import cn.briletia.common.exception.CustomException;
import cn.ralravex.shopping.api.ApiClient;

import java.util.List;

public class BatchRequestTask extends ApiTask {

	private List<RequestSource> requests;

	public BatchRequestTask(Context context, List<RequestSource> requests) {
		super(context);
		this.requests = requests;
	}
	@Override
	protected Object performRequest() throws CustomException {
		// Returns -1 only for a null list; an empty list returns 1. A failing request stops the
		// ones after it.
		Object ret=-1;
		if (requests != null) {
			ret=1;
			for (RequestSource request : requests) {
				ApiClient.load(request);
			}
		}
		return ret;
	}
}
