package cn.briletia.common.activity;

import android.view.View;

class TabItemClickListener implements View.OnClickListener{
	final BaseTabHost host;
	final int index;
	
	TabItemClickListener(BaseTabHost host, int index){
		this.host = host;
		this.index = index;
	}
	
	/**
	 * Replaces the indicator's default click handling, so the listener is told of the tab's title
	 * and index.
	 */
	@Override
	public void onClick(View view) {
		if (host.tabSelectListener != null)
			host.tabSelectListener.onTabSelected(host.titles[index].toString(), index);
	}
	
}
