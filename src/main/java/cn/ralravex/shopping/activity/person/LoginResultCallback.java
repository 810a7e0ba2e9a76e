/*
 * On a successful login or sign-up, this saves the returned user, then registers the push alias
 * and stores account_id when user data is present. It marks the result OK, opens the next screen
 * and finishes the login activity.
 */
package cn.ralravex.shopping.activity.person;

import android.app.Activity;
import android.content.Intent;

import cn.briletia.common.callback.ApiTask;
import cn.ralravex.shopping.activity.MainActivity;
import cn.ralravex.shopping.activity.ProductDetailActivity;
import cn.ralravex.shopping.task.LoginTask;
import cn.ralravex.shopping.util.PrefsUtil;

/**
 * 登录/注册结束的回调
 */
class LoginResultCallback implements ApiTask.LoadListener {
    final LoginActivity activity;
    final LoginTask requestTask;

    LoginResultCallback(LoginActivity activity, LoginTask task) {
        this.activity = activity;
        this.requestTask = task;
    }

    @Override
    public void onSuccess(ApiTask task, Object result) {
        activity.user = requestTask.getResult();
        activity.accountManager.setUser(activity.user);
        if (activity.user != null && activity.user.data != null) {
            // The alias task reads user.data.account_id, so it is posted only after data is known
            // to be non-null.
            activity.handler.post(activity.setAliasTask);
            PrefsUtil.putString(activity, "extra_account_id", activity.user.data.account_id);
        }
        activity.setResult(Activity.RESULT_OK);

        // With newPersonLogin set and is_register equal to 1, the user goes to the product detail
        // page with extra_new_person true. Every other case, including a null user, returns to the
        // main screen.
        if (activity.newPersonLogin && activity.user != null && activity.user.data != null && activity.user.data.is_register == 1) {
            Intent intent = new Intent(activity, ProductDetailActivity.class);
            // CLEAR_TOP with SINGLE_TOP reuses an existing instance of the target in the task and
            // drops the screens above it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("extra_product_id", 1);
            intent.putExtra("extra_new_person", true);
            activity.startActivity(intent);
        } else {
            Intent intent = new Intent(activity, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.startActivity(intent);
        }
        activity.finish();
    }

    @Override
    public void onFailure(ApiTask task, Object error) {
    }
}
