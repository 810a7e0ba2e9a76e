/*
 * Fills the personal center from a finished UserInfoTask. On success it shows the balance and
 * saves the returned user in the fragment's session, then sets three badges from the not-review,
 * not-receive and bonus counts. A null count, a count with null data, or a count of zero hides the
 * matching badge. Failure changes nothing.
 */
package cn.ralravex.shopping.activity;

import android.view.View;

import cn.briletia.common.callback.ApiTask;
import cn.ralravex.shopping.model.BounsCount;
import cn.ralravex.shopping.model.Count;
import cn.ralravex.shopping.model.User;
import cn.ralravex.shopping.task.UserInfoTask;

class UserInfoCallback implements ApiTask.LoadListener {
    final PersonalCenterFragment fragment;

    final UserInfoTask task;

    @Override
    public void onFailure(ApiTask request, Object data) {
    }

    @Override
    public void onSuccess(ApiTask request, Object data) {
        User user = this.task.getUser();
        // The balance and the session change only for a user with data; otherwise the earlier
        // values stay.
        if (user != null && user.data != null) {
            fragment.moneyText.setText("" + user.data.balance);
            fragment.userSession.setUser(user);
        }

        // A badge shows only for a count above zero.
        Count notReviewCount = this.task.getNotReviewCount();
        if (notReviewCount != null && notReviewCount.data != null && notReviewCount.data.count > 0)
            fragment.winNumText.setVisibility(View.VISIBLE);
        else
            fragment.winNumText.setVisibility(View.GONE);

        Count notReceiveCount = this.task.getNotReceiveCount();
        if (notReceiveCount != null && notReceiveCount.data != null && notReceiveCount.data.count > 0)
            fragment.receiveNumText.setVisibility(View.VISIBLE);
        else
            fragment.receiveNumText.setVisibility(View.GONE);

        BounsCount bounsCount = this.task.getBounsCount();
        if (bounsCount != null && bounsCount.data != null && bounsCount.data.use_count > 0) {
            fragment.bounsNumText.setVisibility(View.VISIBLE);
            // Only the bonus badge shows a number, with the 个 suffix; for example, a use_count of
            // 3 shows 3个. The other two badges are only shown or hidden.
            fragment.bounsNumText.setText(bounsCount.data.use_count + "个");
        } else {
            fragment.bounsNumText.setVisibility(View.GONE);
        }

    }

    UserInfoCallback(PersonalCenterFragment fragment, UserInfoTask task) {
        this.fragment = fragment;
        this.task = task;
    }
}
