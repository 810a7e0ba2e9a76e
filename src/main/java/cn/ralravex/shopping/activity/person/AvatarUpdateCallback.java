/*
 * Once the avatar update succeeds, this shows the new image URL in the avatar view and writes it
 * into the cached user, so later reads of the user see it.
 */
package cn.ralravex.shopping.activity.person;

import cn.briletia.common.callback.ApiTask;
import cn.ralravex.shopping.model.User;

class AvatarUpdateCallback implements ApiTask.LoadListener {
    final PersonalInfoActivity activity;
    final String avatarUrl;

    AvatarUpdateCallback(PersonalInfoActivity activity, String avatarUrl) {
        this.activity = activity;
        this.avatarUrl = avatarUrl;
    }

    @Override
    public void onSuccess(ApiTask task, Object result) {
        activity.avatarView.setImageUrlAndLoad(avatarUrl);
        // 还得重新设置一下缓存
        User user = activity.userManager.getUser();
        // The cached user and its data must be present when this runs.
        user.data.avatar = avatarUrl;
        activity.userManager.setUser(user);
    }

    @Override
    public void onFailure(ApiTask task, Object error) {
    }
}
