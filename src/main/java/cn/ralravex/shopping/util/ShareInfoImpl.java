/*
 * Supplies share metadata taken from ShareHelper: the app name as the title, an empty description,
 * a fixed key or id string for each share platform, and the helper's shared callback.
 */
package cn.ralravex.shopping.util;

import cn.briletia.share.BaseShareInfo;
import cn.briletia.share.ShareCallback;
import cn.ralravex.shopping.R;

class ShareInfoImpl extends BaseShareInfo {

	final ShareHelper owner;
	
	ShareInfoImpl(ShareHelper owner){
		this.owner = owner;
	}

	@Override
	public String getTitle() {
		// Falls back to a fixed title when the owner has no context.
		return owner.context == null ? "夺宝大师" : owner.context.getResources().getString(R.string.app_name);
	}

	@Override
	public String getDescription() {
		return "";
	}

	@Override
	public String getWeiboAppKey() {
		return "YOUR_WEIBO_APP_KEY";
	}

	@Override
	public String getWeixinAppId() {
		return "YOUR_WEIXIN_APP_ID";
	}

	@Override
	public String getQqAppId() {
		return "YOUR_QQ_APP_ID";
	}

	/**
	 * 分享的返回回调操作
	 */
	@Override
	public ShareCallback getShareCallback() {
		return owner.shareCallback;
	}

}
