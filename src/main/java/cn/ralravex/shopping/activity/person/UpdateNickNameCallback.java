/*
 * After the nickname update succeeds, this shows a success toast, copies the activity's nickname
 * into the cached user, saves it back and closes the screen.
 */
package cn.ralravex.shopping.activity.person;

import cn.briletia.common.callback.ApiTask;
import cn.briletia.common.widget.CustomToast;
import cn.ralravex.shopping.model.User;

/**
 * 更新昵称Task结束的回调
 */
class UpdateNickNameCallback implements ApiTask.LoadListener {
    final UpdateNickNameActivity activity;

    UpdateNickNameCallback(UpdateNickNameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(ApiTask task, Object result) {
        CustomToast.showText(activity, "修改成功").show();
        User user = activity.accountManager.getUser();
        if (user != null && user.data != null) {
            user.data.nickname = activity.nickname;
        }
        // setUser runs even when the user or its data is null; in that case the nickname is simply
        // not copied.
        activity.accountManager.setUser(user);
        activity.finish();
    }

    @Override
    public void onFailure(ApiTask task, Object error) {
    }
}
