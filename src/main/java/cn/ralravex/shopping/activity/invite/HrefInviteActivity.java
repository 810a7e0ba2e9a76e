/*
 * Shows invite words one at a time. loadInviteData starts InviteListTask with HrefInviteCallback
 * as its listener. showWords copies the loaded word list and displays the first word. The change
 * button steps to the next word, and the copy button puts the shown word on the clipboard.
 */
package cn.ralravex.shopping.activity.invite;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.briletia.common.widget.CustomToast;
import cn.ralravex.shopping.R;
import cn.ralravex.shopping.activity.BaseFrameActivity;
import cn.ralravex.shopping.api.OneShopApi;
import cn.ralravex.shopping.model.InviteList;
import cn.ralravex.shopping.task.InviteListTask;

import java.util.ArrayList;
import java.util.List;

public class HrefInviteActivity extends BaseFrameActivity {

    private TextView wordText;

    private View changeView, copyView;

    /**
     * Package-visible and not assigned in this class; showWords reads it.
     */
    InviteList inviteList;
    private List<InviteList.InviteWordModel> words = new ArrayList<>();
    /**
     * Counts every change tap; the word shown is at wordIndex modulo the list size.
     */
    private int wordIndex = 0;

    @Override
    protected void findViews() {
        super.findViews();
        setTitle("链接推荐");
        wordText = (TextView) findViewById(R.id.tv_des);
        changeView = findViewById(R.id.tv_change);
        copyView = findViewById(R.id.tv_copy);
        changeView.setOnClickListener(this);
        copyView.setOnClickListener(this);
        loadInviteData();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_href_invite;
    }

    private void loadInviteData() {
        InviteListTask task = new InviteListTask(this, OneShopApi.inviteList());
        task.setLoadListener(new HrefInviteCallback(this, task));
        task.execute();
    }

    protected void showWords() {
        // A null list, data or word list returns without touching the shown text or the copied
        // list.
        if (inviteList == null || inviteList.data == null || inviteList.data.word_list == null) {
            return;
        }
        words.clear();
        for (InviteList.InviteWordModel word : inviteList.data.word_list) {
            words.add(word);
        }
        if (!words.isEmpty()) {
            InviteList.InviteWordModel word = words.get(0);
            wordText.setText("" + word.word);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_change:
                nextWord();
                break;
            case R.id.tv_copy:
                if (!words.isEmpty()) {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    // Uses the same modulo as nextWord, so the copied word is the one on screen,
                    // for example index 1 of 3 after one change.
                    int index = wordIndex % words.size();
                    clipboard.setText("" + words.get(index).word);
                    CustomToast.showText(this, "复制成功").show();
                }
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    private void nextWord() {
        if (!words.isEmpty()) {
            // With 3 words, taps move wordIndex to 1, 2 and 3 and show indexes 1, 2 and 0, so the
            // words wrap around.
            wordIndex++;
            int index = wordIndex % words.size();
            InviteList.InviteWordModel word = words.get(index);
            wordText.setText("" + word.word);
        }
    }
}
