/*
 * Handles the first load of the message list. On success it first resets the activity's paging.
 * When the task's result holds at least one message, it saves the result to the message store,
 * hands the list to the adapter and shows the list instead of the empty view. A null or empty
 * result shows the empty view and hides the list; a failure changes nothing.
 */
package cn.ralravex.shopping.activity;

import android.view.View;

import cn.briletia.common.callback.ApiTask;
import cn.ralravex.shopping.model.MessageList;
import cn.ralravex.shopping.task.MessageListTask;

class MessageLoadCallback implements ApiTask.LoadListener {

    final MessageActivity activity;
    final MessageListTask messageTask;

    MessageLoadCallback(MessageActivity activity, MessageListTask messageTask) {
        this.activity = activity;
        this.messageTask = messageTask;
    }

    @Override
    public void onSuccess(ApiTask task, Object result) {
        activity.resetPaging();
        MessageList data = messageTask.getResult();
        if (data != null && data.data != null && data.data.list != null && data.data.list.length > 0) {
            activity.messageStore.saveMessages(data);
            activity.adapter.setItems(data.data.list);
            activity.emptyView.setVisibility(View.GONE);
            activity.refreshList.setVisibility(View.VISIBLE);
        } else {
            activity.emptyView.setVisibility(View.VISIBLE);
            activity.refreshList.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFailure(ApiTask task, Object result) {
    }
}
