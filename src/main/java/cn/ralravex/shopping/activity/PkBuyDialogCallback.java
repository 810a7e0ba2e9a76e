/*
 * After the participant log for an activity loads, opens a QuickBuyDialogFragment tagged "buy".
 * The dialog gets the person-time count, the loaded list and the purchase flag captured when the
 * buy button was tapped. A failure shows nothing.
 */
package cn.ralravex.shopping.activity;

import cn.briletia.common.callback.ApiTask;
import cn.briletia.common.callback.ApiTask.LoadListener;
import cn.ralravex.shopping.model.ActivePersonList;
import cn.ralravex.shopping.task.ActivePersonListTask;
import cn.ralravex.shopping.widget.QuickBuyDialogFragment;

class PkBuyDialogCallback implements LoadListener {
	final PkFragment fragment;
	final ActivePersonListTask loadTask;
	final int personTime;
    final boolean hasPurchase;

	PkBuyDialogCallback(PkFragment fragment, ActivePersonListTask loadTask,
			int personTime, boolean hasPurchase) {
		this.fragment = fragment;
		this.loadTask = loadTask;
		this.personTime = personTime;
        this.hasPurchase = hasPurchase;
	}

	@Override
	public void onSuccess(ApiTask task, Object data) {
		// The result is read before the attach check, and a null list is passed to the dialog
		// unchanged.
		ActivePersonList list = loadTask.getResult();
		// If the fragment has been detached by the time this returns, no dialog is shown.
		if (fragment.getActivity() == null) {
			return;
		}
		QuickBuyDialogFragment
				.newInstance(personTime, list, hasPurchase)
				.show(
						fragment.getActivity().getSupportFragmentManager(),"buy");
	}

	@Override
	public void onFailure(ApiTask task, Object data) {
	}
}
