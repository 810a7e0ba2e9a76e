/*
 * Runs on a successful product detail request. It copies the detail, bonus count, buy codes and
 * participant list from the task into the activity, resets its records, fills the records adapter
 * and redraws the detail view. If extraNewPerson is set, it then opens the product guide.
 */
package cn.ralravex.shopping.activity;

import android.content.Intent;

import cn.briletia.common.callback.ApiTask;
import cn.ralravex.shopping.activity.guide.ProductGuideActivity;
import cn.ralravex.shopping.task.ActiveDetailTask;

class ProductDetailLoadCallback implements ApiTask.LoadListener {
    final ProductDetailActivity activity;

    final ActiveDetailTask productTask;

    @Override
    public void onFailure(ApiTask request, Object data) {
    }

    @Override
    public void onSuccess(ApiTask request, Object data) {
        activity.activeDetail = productTask.getDetail();
        activity.bounsCount = productTask.getBounsCount();
        activity.buyCodeList = productTask.getBuyCodeList();
        activity.resetRecords();
        activity.personList = productTask.getPersonList();
        // The adapter gets the new participants only when every level of personList is non-null;
        // otherwise the adapter keeps what it had.
        if (activity.personList != null && activity.personList.data != null && activity.personList.data.list != null)
            activity.recordsAdapter.setPersons(activity.personList.data.list);
        activity.updateDetailView();
        if (activity.extraNewPerson) {
            activity.startActivity(new Intent(activity, ProductGuideActivity.class));
            // Clearing the flag stops a later reload of the detail from opening the guide again.
            activity.extraNewPerson = false;
        }
    }

    ProductDetailLoadCallback(ProductDetailActivity detailActivity, ActiveDetailTask task) {
        this.activity = detailActivity;
        this.productTask = task;
    }
}
