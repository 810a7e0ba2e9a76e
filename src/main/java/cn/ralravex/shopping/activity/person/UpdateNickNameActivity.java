/*
 * Lets the logged-in user change their nickname. The input is prefilled from the user kept by
 * UserManager. Tapping the update view checks the text, cuts it to 18 characters, stores it in
 * nickname and sends it with UpdateNickNameTask, whose result goes to UpdateNickNameCallback.
 */
package cn.ralravex.shopping.activity.person;

import android.view.View;
import android.widget.EditText;

import cn.briletia.common.widget.CustomToast;
import cn.ralravex.shopping.R;
import cn.ralravex.shopping.activity.BaseFrameActivity;
import cn.ralravex.shopping.api.OneShopApi;
import cn.ralravex.shopping.model.User;
import cn.ralravex.shopping.task.UpdateNickNameTask;
import cn.ralravex.shopping.util.DefaultUtil;
import cn.ralravex.shopping.util.UserManager;

public class UpdateNickNameActivity extends BaseFrameActivity {

    private EditText nicknameInput;
    private View updateButton;

    UserManager accountManager;
    /**
     * The value most recently submitted; it is set before the request starts.
     */
    String nickname;

    @Override
    protected void findViews() {
        super.findViews();
        setTitle("修改昵称");
        nicknameInput = (EditText) findViewById(R.id.et_nickname);
        updateButton = findViewById(R.id.tv_update);
        updateButton.setOnClickListener(this);

        accountManager = UserManager.getInstance(this);
        User user = accountManager.getUser();
        if (user != null && user.data != null) {
            // A null nickname leaves the input empty.
            nicknameInput.setText(user.data.nickname);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_update:
            submitNickname();
            break;

        default:
            super.onClick(v);
        }
    }

    private void submitNickname() {
        if (checkNickname()) {
            String nickNameStr = nicknameInput.getText().toString();
            // Cuts to the first 18 UTF-16 chars of the untrimmed text, so a 20-char entry loses
            // its last 2.
            if (nickNameStr.length() > 18) {
                nickNameStr = nickNameStr.substring(0, 18);
            }
            nickname = nickNameStr;
            UpdateNickNameTask task = new UpdateNickNameTask(this, OneShopApi.updateNickname(nickname));
            task.setLoadListener(new UpdateNickNameCallback(UpdateNickNameActivity.this));
            task.execute();
        }
    }

    /**
     * Rejects text that DefaultUtil.isEmpty flags and text whose trimmed length is under 3, e.g. "
     * ab " trims to "ab" and fails. It sets no upper limit, since submitNickname truncates, and
     * the untrimmed text is what gets sent.
     */
    private boolean checkNickname() {
        String nicknamestr = nicknameInput.getText().toString();
        if (DefaultUtil.isEmpty(nicknamestr)) {
            CustomToast.showText(this, "昵称不能为空").show();
            return false;
        } else {
            if (nicknamestr.trim().length() < 3) {
                CustomToast.showText(this, "请设置3-18个字符昵称，超出自动截取").show();
                return false;
            }
            return true;
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_update_nickname;
    }

}
