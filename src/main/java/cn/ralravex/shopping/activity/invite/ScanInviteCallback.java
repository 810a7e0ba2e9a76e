/*
 * Listener for the QR screen's invite list request. When the result carries a non-null qrcode_url,
 * it is stored on the activity for saving and loaded into the QR image view; otherwise nothing
 * changes.
 */
package cn.ralravex.shopping.activity.invite;

import cn.briletia.common.callback.ApiTask;
import cn.ralravex.shopping.model.InviteList;
import cn.ralravex.shopping.task.InviteListTask;

class ScanInviteCallback implements ApiTask.LoadListener {
	final ScanInviteActivity activity;
	final InviteListTask task;
	
	ScanInviteCallback(ScanInviteActivity activity, InviteListTask task) {
		this.activity = activity;
		this.task = task;
	}

	@Override
	public void onSuccess(ApiTask source, Object result) {
		InviteList list = task.getResult();
		if(list != null && list.data != null && list.data.qrcode_url != null) {
			activity.qrUrl = list.data.qrcode_url;
			activity.qrImage.setImageUrlAndLoad(list.data.qrcode_url);
		}
	}

	@Override
	public void onFailure(ApiTask source, Object result) {
		
	}
}
