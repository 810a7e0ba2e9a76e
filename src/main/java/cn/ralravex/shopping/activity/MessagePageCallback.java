package cn.ralravex.shopping.activity;

import cn.briletia.common.callback.ApiTask;
import cn.ralravex.shopping.model.MessageList;
import cn.ralravex.shopping.task.MessageListTask;
import cn.ralravex.shopping.widget.PageableListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles one page of messages. The total is set to Integer.MAX_VALUE, so only an empty page stops
 * any further paging.
 */
class MessagePageCallback implements ApiTask.LoadListener {

    final MessageActivity activity;
    final MessageListTask messageTask;
    final PageableListView listView;
    final int page;

    MessagePageCallback(MessageActivity activity, MessageListTask messageTask, PageableListView listView, int page) {
        this.activity = activity;
        this.messageTask = messageTask;
        this.listView = listView;
        this.page = page;
    }

    @Override
    public void onSuccess(ApiTask task, Object result) {
        MessageList data = messageTask.getResult();
        listView.setPageInfo(Integer.MAX_VALUE, 10, page);
        if (data != null && data.data != null && data.data.list != null && data.data.list.length > 0) {
            List array = new ArrayList();
            for (MessageList.MessageModel model : data.data.list) {
                array.add(model);
            }
            // While refreshing is set the page replaces the list, for example after a refresh;
            // otherwise it is appended at its page number.
            if (activity.refreshing) {
                listView.setData(array);
            } else {
                listView.appendPage(page, array);
            }
            activity.hasMore = true;
        } else {
            activity.hasMore = false;
            // State 3 is what this list view is given once no further rows are left to load.
            listView.setLoadingState(3);
        }
    }

    @Override
    public void onFailure(ApiTask task, Object result) {
        // The counter goes back to the page before this one, so the footer's retry asks for it again.
        activity.page = page - 1;
        listView.setLoadingState(2);
    }
}
