package cn.ralravex.shopping.activity;

import android.content.DialogInterface;

import cn.briletia.common.util.BrowserUtil;

class CopyTextClickListener implements DialogInterface.OnClickListener {

	final ShopIndexFragment fragment;
	final String text;

	CopyTextClickListener(ShopIndexFragment shopIndexFragment, String string) {
		this.fragment = shopIndexFragment;
		this.text = string;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		BrowserUtil.open(fragment.getActivity(), text);
		
	}

}
