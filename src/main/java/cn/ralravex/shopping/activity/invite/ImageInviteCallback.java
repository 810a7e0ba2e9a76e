package cn.ralravex.shopping.activity.invite;

import cn.briletia.common.callback.ApiTask;
import cn.ralravex.shopping.task.InviteListTask;

/**
 * Stores the invite list on ImageInviteActivity, and its showImages then builds the pager
 * adapter. A failure is ignored.
 */
class ImageInviteCallback implements ApiTask.LoadListener {
	final ImageInviteActivity activity;
	final InviteListTask task;
	
	ImageInviteCallback(ImageInviteActivity activity, InviteListTask task) {
		this.activity = activity;
		this.task = task;
	}

	@Override
	public void onSuccess(ApiTask source, Object result) {
		activity.inviteList = task.getResult();
		activity.showImages();
	}

	@Override
	public void onFailure(ApiTask source, Object result) {
		
	}
}
