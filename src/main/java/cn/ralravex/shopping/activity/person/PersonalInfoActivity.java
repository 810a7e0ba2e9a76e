/*
 * Shows the signed-in user's avatar and nickname and leads to the nickname and address screens. A
 * tap on the avatar row opens PicSourceDialog. The chosen source starts either the camera (request
 * 1, which writes straight to avatarFile) or the gallery picker (request 2, whose image is then
 * copied into avatarFile). Either result uploads avatarFile through AsyncHttpClient with an
 * UploadImageResponseHandler for this screen. updateAvatar sends an uploaded URL through a
 * CachedRequestTask whose listener is AvatarUpdateCallback.
 */
package cn.ralravex.shopping.activity.person;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import cn.briletia.common.util.AppDirUtil;
import cn.briletia.common.widget.AsyncImageView;
import cn.ralravex.shopping.R;
import cn.ralravex.shopping.activity.BaseFrameActivity;
import cn.ralravex.shopping.api.OneShopApi;
import cn.ralravex.shopping.model.User;
import cn.ralravex.shopping.task.CachedRequestTask;
import cn.ralravex.shopping.util.UserManager;
import cn.ralravex.shopping.widget.PicSourceDialog;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 个人信息：头像(拍照或相册选取后上传)、昵称、收货地址
 */
public class PersonalInfoActivity extends BaseFrameActivity implements PicSourceDialog.OnSourceSelectedListener {

	AsyncImageView avatarView;
	private TextView nicknameText;
	UserManager userManager;
	/**
	 * One fixed path serves both sources, so each new photo or pick overwrites the last.
	 */
	private File avatarFile;

	@Override
	protected int getContentLayoutId() {
		return R.layout.activity_personal_info;
	}

	@Override
	protected void findViews() {
		super.findViews();
		setTitle("个人信息");
		userManager = UserManager.getInstance(this);
		avatarView = (AsyncImageView) findViewById(R.id.iv_avatar);
		nicknameText = (TextView) findViewById(R.id.tv_nickname);
		findViewById(R.id.ll_avatar).setOnClickListener(this);
		findViewById(R.id.ll_nickname).setOnClickListener(this);
		findViewById(R.id.ll_address).setOnClickListener(this);
		// Lies under the external storage app directory, the same base directory FileCache uses
		// when storage is mounted.
		avatarFile = new File(Environment.getExternalStorageDirectory() + "/" + AppDirUtil.getBaseDir(this), "avatar.jpg");
	}

	@Override
	protected void onResume() {
		// Re-read on every resume, so a nickname or avatar changed on another screen shows on
		// return.
		super.onResume();
		User user = userManager.getUser();
		// With no user data, the views keep whatever they already show.
		if (user.data != null) {
			avatarView.setImageUrlAndLoad(user.data.avatar);
			nicknameText.setText(user.data.nickname);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_avatar:
			PicSourceDialog dialog = new PicSourceDialog(this);
			dialog.setOnSourceSelectedListener(this);
			dialog.show();
			break;
		case R.id.ll_nickname:
			startActivity(new Intent(this, UpdateNickNameActivity.class));
			break;
		case R.id.ll_address:
			startActivity(new Intent(this, AddressActivity.class));
			break;
		default:
			// Other ids, including the back button, fall through to the base handling.
			super.onClick(v);
			break;
		}
	}

	@Override
	public void onSourceSelected(int resId) {
		if (resId == R.id.tv_camera) {
			// The camera app writes to EXTRA_OUTPUT, so the directory has to exist first.
			avatarFile.getParentFile().mkdirs();
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(avatarFile));
			startActivityForResult(intent, 1);
		} else if (resId == R.id.tv_gallery) {
			startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 2);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled camera or picker returns here, and nothing is uploaded.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		if (requestCode == 2 && data != null && data.getData() != null) {
			// 相册的图片先复制到本地再上传
			try {
				avatarFile.getParentFile().mkdirs();
				InputStream in = getContentResolver().openInputStream(data.getData());
				OutputStream out = new FileOutputStream(avatarFile);
				byte[] buffer = new byte[8192];
				// Copies until read returns -1 at the end of the stream.
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
				}
				in.close();
				out.close();
			} catch (Exception e) {
				// A failed copy returns before the upload, so a half-written file is not sent.
				return;
			}
		}
		// Camera results skip the copy because the camera has already written avatarFile.
		if (requestCode == 1 || requestCode == 2) {
			uploadAvatar();
		}
	}

	private void uploadAvatar() {
		try {
			RequestParams params = new RequestParams();
			// The file goes out as a multipart field named "file".
			params.put("file", avatarFile);
			new AsyncHttpClient().post(OneShopApi.uploadUrl(), params, new UploadImageResponseHandler(this));
		} catch (Exception e) {
		}
	}

	/**
	 * 上传成功后把头像地址提交给服务器
	 */
	final void updateAvatar(String url) {
		// The request is built from the uploaded URL, and AvatarUpdateCallback receives the same
		// URL.
		CachedRequestTask task = new CachedRequestTask(this, OneShopApi.updateAvatar(url));
		task.setLoadListener(new AvatarUpdateCallback(this, url));
		task.execute();
	}
}
