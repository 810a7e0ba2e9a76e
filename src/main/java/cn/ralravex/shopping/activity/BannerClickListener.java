/*
 * Click handler bound to one banner view; a tap passes its fixed banner to the fragment's
 * handleBannerAction, which picks the action from the banner's type.
 */
package cn.ralravex.shopping.activity;

import android.view.View;
import android.view.View.OnClickListener;

import cn.ralravex.shopping.model.GlobalConfig.BannerModel;

class BannerClickListener implements OnClickListener {
	final PkFragment fragment;
	final BannerModel banner;

	BannerClickListener(PkFragment fragment, BannerModel banner) {
		this.fragment = fragment;
		this.banner = banner;
	}

	@Override
	public void onClick(View v) {
		fragment.handleBannerAction(banner);
	}
}
