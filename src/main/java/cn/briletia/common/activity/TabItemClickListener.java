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
	 * Replaces the indicator's default click handling: shows the tab, then tells the listener of
	 * the tab's title and index.
	 */
	@Override
	public void onClick(View view) {
		host.tabHost.setCurrentTab(index);
		if (host.tabSelectListener != null)
			host.tabSelectListener.onTabSelected(host.titles[index].toString(), index);
	}
	
}
