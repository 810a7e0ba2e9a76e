/*
 * Runs a request supplied by the caller to fill shoppingRecords, so one task can serve different
 * record lists. When withRegular is set, it also fetches the regular order list. It returns -1
 * only when both results are null.
 */
package cn.ralravex.shopping.task;

import android.content.Context;

import cn.briletia.common.exception.CustomException;
import cn.briletia.common.d.RequestSource;
import cn.ralravex.shopping.api.ApiClient;
import cn.ralravex.shopping.api.OneShopApi;
import cn.ralravex.shopping.model.RegularList;
import cn.ralravex.shopping.model.ShoppingRecords;

/**
  * 获取collection和rigular都走这个function
 */
public class RecordsTask extends ApiTask {
	
	private RequestSource request;
	private ShoppingRecords shoppingRecords;
	private RegularList regularList;
	private boolean withRegular;

	public RecordsTask(Context context, RequestSource request, boolean withRegular){
		super(context);
		this.request = request;
		this.withRegular = withRegular;
	}
	
	@Override
	protected Object performRequest() throws CustomException {
		shoppingRecords = ApiClient.load(request);
		if(withRegular){
			// This local variable shadows the request field. The caller's request stays in the
			// field, so running performRequest again reuses it.
			RequestSource request = OneShopApi.regularOrderList();
			regularList = ApiClient.load(request);
		}
		// When withRegular is false, regularList stays null and the outcome depends on
		// shoppingRecords alone.
		return (shoppingRecords==null && regularList==null) ? -1 : 1;
	}

	public ShoppingRecords getShoppingRecords() {
		return shoppingRecords;
	}

	public RegularList getRegularList() {
		return regularList;
	}
}
