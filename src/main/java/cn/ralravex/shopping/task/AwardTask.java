/*
 * Loads the award details for one receive log and, when needAddress is set, the user's address
 * list, which it saves through the shared AddressManager. performRequest runs these requests one
 * after the other and keeps the award for getAward.
 */
package cn.ralravex.shopping.task;

import android.content.Context;

import cn.briletia.common.exception.CustomException;
import cn.briletia.common.d.RequestSource;
import cn.ralravex.shopping.api.ApiClient;
import cn.ralravex.shopping.api.OneShopApi;
import cn.ralravex.shopping.cart.AddressManager;
import cn.ralravex.shopping.model.Address;
import cn.ralravex.shopping.model.Award;

public class AwardTask extends ApiTask {

	private Award award;
	private Address address;
	private int receiveLogId;
	private boolean needAddress;
	private AddressManager store;
	
	public AwardTask(Context context, int receiveLogId, boolean needAddress){
		super(context);
		setShowProgress(true);
		setShowMessage(false);
		
		this.receiveLogId = receiveLogId;
		this.needAddress = needAddress;
		this.store = AddressManager.getInstance(context);
	}
	
	@Override
	protected Object performRequest() throws CustomException {
		RequestSource request = OneShopApi.receiveInfo(receiveLogId);
		award = ApiClient.load(request);
		// The address request and the save happen only when needAddress was true at construction.
		if(needAddress){
			request = OneShopApi.addressList();
			address = ApiClient.load(request);
			store.saveAddresses(address);
		}
		// The address result has no effect on this value: the method returns -1 only when the
		// award is null, even if the address list loaded.
		return award != null ? 1 : -1;
	}

	public Award getAward() {
		return award;
	}

}
