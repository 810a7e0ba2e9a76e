/*
 * Applies a first-page bill list result to DisplayBillsFragment. It stores the result, resets
 * paging and caches it in DisplayManager, then shows the list with the new bills, or the empty
 * view when none came back.
 */
package cn.ralravex.shopping.activity;

import android.view.View;

import cn.briletia.common.callback.ApiTask;
import cn.ralravex.shopping.task.DisplayListTask;

class DisplayCallback implements ApiTask.LoadListener {
	final DisplayBillsFragment owner;
	final DisplayListTask task;

	DisplayCallback(DisplayBillsFragment owner, DisplayListTask task) {
		this.owner = owner;
		this.task = task;
	}

	@Override
	public void onSuccess(ApiTask sender, Object userdata) {
		owner.display = task.getResult();
		owner.resetPaging();
		// Saved before the emptiness check, so an empty result is cached too.
		owner.displayStore.saveDisplay(owner.display);
		if (owner.display != null && owner.display.data != null
				&& owner.display.data.list != null
				&& owner.display.data.list.length > 0) {
			owner.emptyView.setVisibility(View.GONE);
			owner.adapter.setDisplay(owner.display);
			owner.refreshList.setVisibility(View.VISIBLE);
		} else {
			owner.refreshList.setVisibility(View.GONE);
			owner.emptyView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onFailure(ApiTask sender, Object userdata) {
	}
}
