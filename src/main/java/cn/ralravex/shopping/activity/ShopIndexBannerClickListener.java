/*
 * Ties one banner model to a view's click and forwards it to the fragment's handleBanner when
 * tapped.
 */
package cn.ralravex.shopping.activity;

import android.view.View;

import cn.ralravex.shopping.model.GlobalConfig;

class ShopIndexBannerClickListener implements View.OnClickListener {

	final ShopIndexFragment fragment;
	final GlobalConfig.BannerModel banner;

	ShopIndexBannerClickListener(ShopIndexFragment shopIndexFragment, GlobalConfig.BannerModel bannerModel) {
		this.fragment = shopIndexFragment;
		this.banner = bannerModel;
	}

	@Override
	public void onClick(View v) {
		fragment.handleBanner(banner);
	}

}
