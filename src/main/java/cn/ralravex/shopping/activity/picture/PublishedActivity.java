/*
 * Collects pictures from the camera or the gallery into the static GalleryCache lists, which the
 * grid reads directly, then publishes them. addPictures resets the upload state and posts
 * uploadNextRunnable on the main handler. uploadImage posts one file as multipart to the upload
 * url with an UploadResponseHandler for that path. submit sends the review with the urls gathered
 * in uploadedUrls, so it has to run after the uploads, since it reads that list as it stands.
 */
package cn.ralravex.shopping.activity.picture;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralravex.shopping.R;
import cn.ralravex.shopping.activity.BaseFrameActivity;
import cn.ralravex.shopping.api.OneShopApi;
import cn.ralravex.shopping.gallery.GalleryCache;
import cn.ralravex.shopping.gallery.ImageFileUtils;
import cn.ralravex.shopping.model.DisplayInfo;
import cn.ralravex.shopping.task.PlainTask;
import cn.ralravex.shopping.widget.LoadingDialog;
import cn.ralravex.shopping.widget.PicSourceDialog;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 晒单: the winner writes a review and adds pictures; each picture is uploaded, then the review is
 * submitted and the screen returns RESULT_OK. Extras: extra_active_id, extra_display_name,
 * extra_display_period, or extra_display (a refused review, written again).
 */
public class PublishedActivity extends BaseFrameActivity implements PicSourceDialog.OnSourceSelectedListener,
		AdapterView.OnItemClickListener {

	/**
	 * Request codes that tell onActivityResult which source answered.
	 */
	private static final int REQUEST_CAMERA = 1;
	private static final int REQUEST_GALLERY = 2;

	EditText contentEdit;
	Dialog loadingDialog;
	PublishedGridAdapter imageAdapter;
	/** The JPEG copies to upload, and the failed uploads of each. */
	List<String> pictures = new ArrayList<String>();
	/**
	 * Keyed by picture path; addPictures sets each count to 0 at the start of a run.
	 */
	Map<String, Integer> failureCounts = new HashMap<String, Integer>();
	/** The urls of the uploaded pictures. */
	List<String> uploadedUrls = new ArrayList<String>();
	int imageCount;
	/**
	 * Created with the activity on the main thread, so runnables posted to it run there.
	 */
	Handler handler = new Handler();
	Runnable uploadNextRunnable = new UploadNextRunnable(this);
	private AsyncHttpClient client = new AsyncHttpClient();
	private int activeId;
	private String cameraPath;

	@Override
	protected int getContentLayoutId() {
		return R.layout.activity_published;
	}

	@Override
	protected void findViews() {
		super.findViews();
		setTitle("晒单");
		contentEdit = (EditText) findViewById(R.id.et_content);
		GridView gridView = (GridView) findViewById(R.id.gv_pictures);
		findViewById(R.id.tv_publish).setOnClickListener(new PublishClickListener(this));
		loadingDialog = new LoadingDialog(this);
		Intent intent = getIntent();
		activeId = intent.getIntExtra("extra_active_id", 0);
		Object display = intent.getSerializableExtra("extra_display");
		// A refused review overrides the id extra and fills the editor with its old text.
		if (display instanceof DisplayInfo.DisplayInfoModel) {
			activeId = ((DisplayInfo.DisplayInfoModel) display).active_id;
			contentEdit.setText(((DisplayInfo.DisplayInfoModel) display).content);
		}
		((TextView) findViewById(R.id.tv_name)).setText("(第" + intent.getStringExtra("extra_display_period") + "期)"
				+ intent.getStringExtra("extra_display_name"));
		// The caches are static, so they are cleared here to start each screen with no pictures.
		GalleryCache.selectedPaths.clear();
		GalleryCache.bitmaps.clear();
		imageAdapter = new PublishedGridAdapter();
		gridView.setAdapter(imageAdapter);
		gridView.setOnItemClickListener(this);
	}

	/** The last cell adds a picture. */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only the trailing add cell, whose position equals the picture count, opens the source
		// dialog; picture cells do nothing.
		if (position == GalleryCache.bitmaps.size()) {
			PicSourceDialog dialog = new PicSourceDialog(this);
			dialog.setOnSourceSelectedListener(this);
			dialog.show();
		}
	}

	@Override
	public void onSourceSelected(int resId) {
		if (resId == R.id.tv_camera) {
			// The directory is created before the camera is asked to write into it; the time in
			// the name keeps each shot's file distinct.
			new File(ImageFileUtils.directory).mkdirs();
			cameraPath = ImageFileUtils.directory + "camera" + System.currentTimeMillis() + ".jpg";
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// With EXTRA_OUTPUT the camera writes to cameraPath, so the camera branch of
			// onActivityResult reads that field rather than the result intent.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraPath)));
			startActivityForResult(intent, REQUEST_CAMERA);
		} else {
			startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
					REQUEST_GALLERY);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or shot adds nothing.
		if (resultCode != RESULT_OK) {
			return;
		}
		String path = null;
		if (requestCode == REQUEST_CAMERA) {
			path = cameraPath;
		} else if (requestCode == REQUEST_GALLERY && data != null && data.getData() != null) {
			// A gallery answer is a uri that getPath turns into a file path; null means it could
			// not be resolved, and nothing is added.
			path = getPath(data.getData());
		}
		if (path != null) {
			GalleryCache.selectedPaths.add(path);
			// The new path is appended, then LoadBitmapsRunnable runs on a new thread with the
			// adapter.
			new Thread(new LoadBitmapsRunnable(imageAdapter)).start();
		}
	}

	private String getPath(Uri uri) {
		// A file uri already holds the path; other uris are looked up through the DATA column.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor == null) {
			return null;
		}
		// The first row's DATA, or null for an empty cursor; the cursor is closed in both cases.
		String path = cursor.moveToFirst() ? cursor.getString(0) : null;
		cursor.close();
		return path;
	}

	/** Uploads the pictures one after another, then submits. */
	void addPictures(List<String> names) {
		pictures.clear();
		pictures.addAll(names);
		failureCounts.clear();
		for (String name : names) {
			failureCounts.put(name, 0);
		}
		uploadedUrls.clear();
		// Posted, not called, so the first upload starts on a later pass of the main loop.
		handler.post(uploadNextRunnable);
	}

	void uploadImage(String path) {
		UploadResponseHandler responseHandler = new UploadResponseHandler(this, path);
		RequestParams params = new RequestParams();
		try {
			params.put("file", new File(path));
		} catch (FileNotFoundException e) {
			// A missing file goes through the handler's onFailure with status 0 and the exception,
			// like a failed upload, and no request is sent.
			responseHandler.onFailure(0, null, null, e);
			return;
		}
		client.post(this, OneShopApi.uploadUrl(), params, responseHandler);
	}

	void submit() {
		// Appending an empty string turns the editor's text into a String; publishReview joins
		// uploadedUrls with commas.
		PlainTask task = new PlainTask(this, OneShopApi.publishReview(activeId, contentEdit.getText() + "", uploadedUrls));
		task.setLoadListener(new PublishCallback(this));
		task.execute();
	}

	/** The picked pictures, then a cell that adds one. */
	class PublishedGridAdapter extends BaseAdapter {
		final PublishedActivity activity = PublishedActivity.this;
		final Handler uiHandler = new RefreshHandler(this);

		@Override
		public int getCount() {
			// One more than the pictures, for the add cell.
			return GalleryCache.bitmaps.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(activity, R.layout.list_item_published_picture, null);
			}
			ImageView pictureView = (ImageView) convertView.findViewById(R.id.iv_picture);
			View addView = convertView.findViewById(R.id.tv_add);
			// Both views are set on every call because a recycled cell may come from either kind
			// of position.
			boolean picture = position < GalleryCache.bitmaps.size();
			pictureView.setImageBitmap(picture ? GalleryCache.bitmaps.get(position) : null);
			pictureView.setVisibility(picture ? View.VISIBLE : View.GONE);
			addView.setVisibility(picture ? View.GONE : View.VISIBLE);
			return convertView;
		}
	}
}
