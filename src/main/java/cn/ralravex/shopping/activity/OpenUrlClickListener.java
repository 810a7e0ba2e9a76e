/*
 * Dialog button handler that opens the stored URL through BrowserUtil from the fragment's host
 * activity; the which argument is ignored, so any button does this.
 */
package cn.ralravex.shopping.activity;

import android.content.DialogInterface;

import cn.briletia.common.util.BrowserUtil;

class OpenUrlClickListener implements DialogInterface.OnClickListener {

	final ShopIndexFragment fragment;
	final String url;

	OpenUrlClickListener(ShopIndexFragment shopIndexFragment, String url) {
		this.fragment = shopIndexFragment;
		this.url = url;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		BrowserUtil.open(fragment.getActivity(), url);
		
	}

}
