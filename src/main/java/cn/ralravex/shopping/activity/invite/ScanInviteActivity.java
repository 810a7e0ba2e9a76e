/*
 * Shows the account's invite QR code and lets the user save it to external storage. findViews
 * starts an InviteListTask, and its ScanInviteCallback stores the QR URL in qrUrl and loads it
 * into qrImage. The save button copies the cached file for that URL into an image folder on
 * external storage.
 */
package cn.ralravex.shopping.activity.invite;

import android.os.Environment;
import android.view.View;

import cn.briletia.common.filecache.FileCache;
import cn.briletia.common.filecache.FileCacheUtil;
import cn.briletia.common.widget.AsyncImageView;
import cn.briletia.common.widget.CustomToast;
import cn.ralravex.shopping.R;
import cn.ralravex.shopping.activity.BaseFrameActivity;
import cn.ralravex.shopping.api.OneShopApi;
import cn.ralravex.shopping.task.InviteListTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class ScanInviteActivity extends BaseFrameActivity {
	AsyncImageView qrImage;
	private View saveButton;
	/**
	 * Stays null until the invite list arrives with a QR URL; until then the save button does
	 * nothing after the storage check.
	 */
	String qrUrl;
	
	@Override
	protected void findViews() {
		super.findViews();
		setTitle("二维码推荐");
		qrImage = (AsyncImageView) findViewById(R.id.iv_qr);
		saveButton = findViewById(R.id.tv_save);
		saveButton.setOnClickListener(this);
		loadQrCode();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_save:
			if(!FileCacheUtil.hasExternalStorage()) {
				CustomToast.showText(this, "您未安装存储卡").show();
				break;
			}
			if(qrUrl != null) {
				File file = FileCache.getInstance().getFile(qrUrl);
				if(file == null) {
					CustomToast.showText(this, "保存失败请重试").show();
				} else {
					String path = Environment.getExternalStorageDirectory() + "/oneShop/image";
					File folder = new File(path);
					if(!folder.exists()) {
						folder.mkdirs();
					}
					// The file name is fixed, so each save overwrites the previous qr.jpg in the
					// folder.
					File targetFile = new File(path, "qr.jpg");
					CustomToast.showText(this, copyFile(file, targetFile) ? "已经成功保存至" + path : "保存失败请重试").show();
				}
			}
			break;

		default:
			super.onClick(v);
		}
	}
	
	/**
	 * Streams the cached file to the target 1024 bytes at a time and returns false if the source
	 * is absent or any open, read or write throws; close errors are swallowed.
	 */
	private boolean copyFile(File source, File target) {
		FileInputStream fi = null;
		FileOutputStream fo = null;
		if(source == null || !source.exists()) return false;
		try {
			fi = new FileInputStream(source);
			fo = new FileOutputStream(target);
			byte[] buffer = new byte[1024];
			int len = 0;
			while((len = fi.read(buffer)) > 0) {
				fo.write(buffer, 0, len);
			}
		} catch(Exception e) {
			return false;
		} finally {
			if(fi != null) {
				try {
					fi.close();
				} catch(Exception e) {
				}
			}
			if(fo != null) {
				try {
					fo.close();
				} catch(Exception e) {
				}
			}
		}
		return true;
	}

	/**
	 * Starts the invite list request; the callback sets the QR image.
	 */
	private void loadQrCode() {
		InviteListTask task = new InviteListTask(this, OneShopApi.inviteList());
		task.setLoadListener(new ScanInviteCallback(this, task));
		task.execute();
	}
	
	@Override
	protected int getContentLayoutId() {
		return R.layout.activity_scan_invite;
	}
}
