/*
 * After the server accepts a do-not-disturb change from SettingActivity, copies the activity's
 * disturbFlag into the user's data and stores the user through the activity's userManager. A
 * failed request leaves the user untouched by this callback.
 */
package cn.ralravex.shopping.activity.person;

import cn.briletia.common.callback.ApiTask;
import cn.ralravex.shopping.model.User;

class DisturbSaveCallback implements ApiTask.LoadListener {
        final SettingActivity activity;
        final User user;
        DisturbSaveCallback(SettingActivity activity, User user) {
            this.activity = activity;
            this.user = user;
        }
        @Override
        public void onSuccess(ApiTask task, Object data) {
            user.data.is_disturb = activity.disturbFlag;
            activity.userManager.setUser(user);
        }

        @Override
        public void onFailure(ApiTask task, Object data) {

        }
    }
