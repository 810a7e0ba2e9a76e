/*
 * Starts a code login on the activity when a message with what equal to 1 arrives. super is called
 * first, and all other messages are ignored.
 */
package cn.ralravex.shopping.activity.person;

import android.os.Handler;
import android.os.Message;

class LoginHandler extends Handler {
    final LoginActivity activity;

    LoginHandler(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg != null && msg.what == 1) {
            activity.loginWithCode();
        }
    }
}
