package cn.ralravex.shopping.activity;

import android.view.View;

import cn.ralravex.shopping.model.GlobalConfig;

class BannerClickListener2 implements View.OnClickListener {

	final ShopIndexFragment activity;
	final GlobalConfig.BannerModel banner;

	BannerClickListener2(ShopIndexFragment shopIndexFragment, GlobalConfig.BannerModel bannerModel) {
		this.activity = shopIndexFragment;
		this.banner = bannerModel;
	}

	@Override
	public void onClick(View v) {
		activity.handleBanner(banner);
	}

}
