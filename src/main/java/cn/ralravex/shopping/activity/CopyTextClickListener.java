package cn.ralravex.shopping.activity;

import android.content.DialogInterface;

import cn.briletia.common.util.BrowserUtil;

class CopyTextClickListener implements DialogInterface.OnClickListener {

	final ShopIndexFragment activity;
	final String text;

	CopyTextClickListener(ShopIndexFragment shopIndexFragment, String string) {
		this.activity = shopIndexFragment;
		this.text = string;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		BrowserUtil.open(activity.getActivity(), text);
		
	}

}
