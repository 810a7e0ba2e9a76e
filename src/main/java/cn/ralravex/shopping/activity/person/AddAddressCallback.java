/*
 * Reacts to the result of an address save request from AddAddressActivity. On success it shows a
 * toast chosen by the activity's isNewAddress flag, returns the activity's addressModel to the
 * caller with RESULT_OK, and closes the screen; on failure it only logs.
 */
package cn.ralravex.shopping.activity.person;

import android.app.Activity;
import android.content.Intent;

import cn.briletia.common.callback.ApiTask;
import cn.briletia.common.util.AppLog;
import cn.briletia.common.widget.CustomToast;

class AddAddressCallback implements ApiTask.LoadListener {
        final AddAddressActivity activity;
        AddAddressCallback(AddAddressActivity activity) {
            this.activity = activity;
        }
        @Override
        public void onSuccess(ApiTask task, Object data) {
            if (activity.isNewAddress) {
                CustomToast.showText(activity, "添加成功").show();
            } else {
                CustomToast.showText(activity, "修改成功").show();
            }
            // The caller reads the saved address from this result Intent under "extra_address".
            Intent intent = new Intent();
            intent.putExtra("extra_address", activity.addressModel);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }

        @Override
        public void onFailure(ApiTask task, Object data) {
            AppLog.log("onFail..........................");
        }
    }
