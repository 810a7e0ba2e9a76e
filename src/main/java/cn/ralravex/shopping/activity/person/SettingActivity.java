/*
 * Runs the settings screen, showing the size of the app's base directory on external storage, the
 * app version and a do-not-disturb switch. Tapping the clear row deletes the files found under
 * that directory, and the size shown comes from calcCacheSize, which sums into the cacheSize
 * field. The switch only updates disturbFlag. onPause sends OneShopApi.updateDisturb when that
 * flag differs from the cached user's is_disturb, and passes the user to DisturbSaveCallback.
 */
package cn.ralravex.shopping.activity.person;

import android.os.Environment;
import android.text.format.Formatter;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.briletia.common.util.AppDirUtil;
import cn.briletia.common.util.AppInfoUtil;
import cn.briletia.common.widget.CustomToast;
import cn.ralravex.shopping.R;
import cn.ralravex.shopping.activity.BaseFrameActivity;
import cn.ralravex.shopping.api.OneShopApi;
import cn.ralravex.shopping.model.User;
import cn.ralravex.shopping.task.CachedRequestTask;
import cn.ralravex.shopping.util.UserManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SettingActivity extends BaseFrameActivity implements CompoundButton.OnCheckedChangeListener {

    private View clearView;
    private TextView versionText;
    private TextView sizeText;

    /**
     * Running total written by calcCacheSize. It starts at 0 and is never reset here, so each call
     * adds onto earlier results.
     */
    private long cacheSize = 0;
    private CheckBox disturbCheck;

    UserManager userManager;

    /**
     * 1 means do-not-disturb is on. The field holds the pending choice until onPause compares it
     * with the cached user.
     */
    int disturbFlag;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void findViews() {
        super.findViews();
        setTitle("设置");

        userManager = UserManager.getInstance(this);
        clearView = findViewById(R.id.ll_clear);
        versionText = (TextView) findViewById(R.id.tv_version);
        disturbCheck = (CheckBox) findViewById(R.id.cb_trouble);
        sizeText = (TextView) findViewById(R.id.tv_size);

        clearView.setOnClickListener(this);
        disturbCheck.setOnCheckedChangeListener(this);

        long size = calcCacheSize(new File(Environment.getExternalStorageDirectory() + "/" + AppDirUtil.getBaseDir(this)));
        sizeText.setText(Formatter.formatFileSize(this, size));
        versionText.setText("V " + AppInfoUtil.getVersionName(this));

        User user = userManager.getUser();
        if (user != null && user.data != null) {
            // Without a cached user the flag stays 0, and the box starts unchecked.
            disturbFlag = user.data.is_disturb;
        }
        // The listener is already attached. If this call changes the box, onCheckedChanged fires
        // and stores the same value back.
        disturbCheck.setChecked(disturbFlag == 1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_clear:
                clearCache();
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    private void clearCache() {
        File dir = new File(Environment.getExternalStorageDirectory() + "/" + AppDirUtil.getBaseDir(this));
        // Directories are not in the list, so only files are deleted and the folder tree remains.
        List<File> files = listFiles(dir);
        for (File f : files) {
            f.delete();
        }

        CustomToast.showText(this, "清理成功").show();
        // The label is set to fixed text instead of measuring the directory again.
        sizeText.setText("0.00B");
    }

    //返回某文件夹下的所有文件
    public List<File> listFiles(File root) {
        List<File> allFiles = new ArrayList<>();
        return collectFiles(root, allFiles);
    }

    public List<File> collectFiles(File dir, List<File> allFiles) {
        // A null list, a null dir or a non-directory returns the list unchanged. A null result
        // from listFiles, for an unreadable directory, ends that branch the same way.
        if (allFiles == null || dir == null || !dir.isDirectory()) return allFiles;
        File[] files = dir.listFiles();
        if (files == null) return allFiles;
        for (File file : files) {
            if (file.isFile()) {
                allFiles.add(file);
            } else if (file.isDirectory()) {
                // The recursion fills the same list, so the nested call's return value is not
                // needed, and directory entries themselves are never added.
                collectFiles(file, allFiles);
            }
        }
        return allFiles;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only records the choice; nothing is sent to the server until onPause.
        disturbFlag = isChecked ? 1 : 0;
    }

    @Override
    protected void onPause() {
        super.onPause();
        User user = userManager.getUser();
        // Example: with is_disturb 0, toggling the box on and then off leaves disturbFlag at 0 and
        // sends nothing, while toggling it on once sends updateDisturb(1).
        if (user != null && user.data != null && disturbFlag != user.data.is_disturb) {
            CachedRequestTask requestTask = new CachedRequestTask(SettingActivity.this, OneShopApi.updateDisturb(disturbFlag));
            requestTask.setLoadListener(new DisturbSaveCallback(this, user));
            requestTask.execute();

        }
    }

    // 累加到 cacheSize 字段，返回当前累计的大小
    private long calcCacheSize(File dir) {
        long result;
        if (dir != null && dir.exists() && dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files == null) return cacheSize;
            for (File file : files) {
                if (file.isDirectory()) {
                    // The nested call's return is ignored because it has already added into
                    // cacheSize. For example, a.txt of 100 bytes plus sub/b.txt of 50 bytes leaves
                    // cacheSize at 150 on a first run.
                    calcCacheSize(file);
                } else {
                    cacheSize += file.length();
                }
            }
            result = cacheSize;
        } else {
            // A missing path or a non-directory adds nothing and returns the current total, which
            // is 0 on the first call.
            result = cacheSize;
        }
        return result;
    }
}
