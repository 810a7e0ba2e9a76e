/*
 * Handles share outcomes for ShareHelper. It shows toasts on success, failure and unavailability,
 * and it logs every outcome. On success it turns the channel into a 1-based index in
 * owner.channelNames and sends that index with the share token through a PlainTask. Cancellation
 * and timeout are only logged.
 */
package cn.ralravex.shopping.util;

import android.util.Log;

import cn.briletia.common.widget.CustomToast;
import cn.briletia.share.ShareCallback;
import cn.briletia.share.ShareChannel;
import cn.ralravex.shopping.api.OneShopApi;
import cn.ralravex.shopping.task.PlainTask;

class ShareCallbackImpl implements ShareCallback {
	
	final ShareHelper owner;
	
	ShareCallbackImpl(ShareHelper owner){
		this.owner = owner;
	}

	@Override
	public void onShareSuccess(ShareChannel channel, String shareToken) {
		CustomToast.showText(owner.context, "分享成功啦~").show();
		// channel.name is read only when channel is not null.
		Log.v("Briletia", "share success. channel:" + channel + ", token:"
				+ shareToken + " channel.NAME: " + (channel != null ? channel.name : null));
		// way stays 1 when channel is null or its name matches no entry. The first match wins. For
		// example, FRIEND_CIRCLE sits at index 1, which gives way 2.
		int way = 1;
		for (int i = 0; channel != null && i < owner.channelNames.length; i++) {
			if (owner.channelNames[i].equals(channel.name)) {
				way = i + 1;
				break;
			}
		}
		// The task is started without keeping a reference, so its result is not observed here.
		PlainTask task = new PlainTask(owner.context,
				OneShopApi.shareLink(shareToken, way));
		task.execute();
	}

	@Override
	public void onShareCallbackTimeout(ShareChannel channel, String shareToken) {
		Log.v("Briletia", "share wait cbk overtime. channel:" + channel
				+ ", token:" + shareToken);
	}

	@Override
	public void onShareFailed(ShareChannel channel, String shareToken) {
		CustomToast.showText(owner.context, "分享出了状况，马上再试一次吧!").show();
		Log.v("Briletia", "share failed. channel:" + channel + ", token:"
				+ shareToken);
	}

	@Override
	public void onShareUnavailable(ShareChannel channel, String shareToken) {
		CustomToast.showText(owner.context, "您未安装此软件或版本太低").show();
		Log.v("Briletia", "share unavailable. channel:" + channel + ", token:"
				+ shareToken);
	}

	@Override
	public void onShareCancelled(ShareChannel channel, String shareToken) {
		Log.v("Briletia", "share cancaled. channel:" + channel + ", token:"
				+ shareToken);
	}

}
