/*
 * Shows invite images in a swipeable pager and saves the one on screen to external storage.
 * findViews wires the views and starts an InviteListTask. Its callback fills inviteList and calls
 * showImages, which copies the image models into the images list and attaches a new
 * ImagePagerAdapter. The adapter inflates one view per position, keeps it in viewCache for reuse,
 * and starts loading the image URL into it. The save button looks up the current page's image in
 * FileCache and copies that cached file into an image folder on external storage.
 */
package cn.ralravex.shopping.activity.invite;

import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import cn.briletia.common.filecache.FileCache;
import cn.briletia.common.filecache.FileCacheUtil;
import cn.briletia.common.util.AppLog;
import cn.briletia.common.util.DisplayUtil;
import cn.briletia.common.widget.AsyncImageView;
import cn.briletia.common.widget.CustomToast;
import cn.ralravex.shopping.R;
import cn.ralravex.shopping.activity.BaseFrameActivity;
import cn.ralravex.shopping.api.OneShopApi;
import cn.ralravex.shopping.model.InviteList;
import cn.ralravex.shopping.task.InviteListTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class ImageInviteActivity extends BaseFrameActivity {
	/**
	 * Inflated page views keyed by position; when the pager recreates a page, the view for that
	 * position is reused rather than inflated again.
	 */
	private SparseArray<View> viewCache = new SparseArray<View>();
	private ViewPager pager;
	InviteList inviteList;
	private View saveButton;
	/**
	 * Backing list for the adapter; showImages clears and refills it, so getCount follows the last
	 * loaded invite list.
	 */
	private List<InviteList.InviteImageModel> images = new ArrayList<InviteList.InviteImageModel>();
	
	@Override
	protected void findViews() {
		super.findViews();
		setTitle("图片推荐");
		pager = (ViewPager) findViewById(R.id.pager);
		// The page gap scales with screen density, for example a density of 2.0 gives a margin of
		// 20 pixels.
		pager.setPageMargin((int) (DisplayUtil.getDensity(this)*10));
		saveButton = findViewById(R.id.tv_save);
		saveButton.setOnClickListener(this);
		// Images arrive through ImageInviteCallback, which stores the result and calls
		// showImages to build the adapter.
		loadInvite();
	}
	
	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getCount() {
			return images.size();
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			if(position < 0 || position > images.size()) position = 0;
			AppLog.log("instantiateItem............");
			View view = viewCache.get(position);
			if(view == null) {
				view = View.inflate(ImageInviteActivity.this, R.layout.simple_invite_asyncimage_view, null);
				viewCache.put(position, view);
			}
			InviteList.InviteImageModel item = images.get(position);
			AsyncImageView image = (AsyncImageView) view.findViewById(R.id.image);
			image.setImageUrlAndLoad(item.img);
			container.addView(view);
			return view;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the cached view for the position rather than the passed object; the view
			// stays in viewCache for the next instantiateItem.
			container.removeView(viewCache.get(position));
		}
	}
	
	@Override
	protected int getContentLayoutId() {
		return R.layout.activity_image_invite;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_save:
			if(!FileCacheUtil.hasExternalStorage()) {
				CustomToast.showText(this, "您未安装存储卡").show();
				break;
			}
			int index = pager.getCurrentItem();
			// Only an index inside the loaded list is used, so tapping save before any images
			// arrive does nothing.
			if(index >= 0 && index < images.size()) {
				InviteList.InviteImageModel model = images.get(index);
				if(model != null) {
					// Saving works from the cached copy of the image URL; when FileCache has no
					// file for it, the failure toast is shown instead.
					File file = FileCache.getInstance().getFile(model.img);
					if(file == null) {
						CustomToast.showText(this, "保存失败请重试").show();
					} else {
						String path = Environment.getExternalStorageDirectory() + "/oneShop/image";
						File folder = new File(path);
						if(!folder.exists()) {
							folder.mkdirs();
						}
						// The saved file keeps the cache file's name, so saving the same image
						// twice writes to the same target.
						File targetFile = new File(path, file.getName());
						CustomToast.showText(this, copyFile(file, targetFile) ? "已经成功保存至" + path : "保存失败请重试").show();
					}
				}
			}
			break;
		default:
			super.onClick(v);
		}
	}
	
	/**
	 * Copies in 1024-byte chunks; answers false when the source is null or missing or an I/O
	 * error ends the copy. Both streams are closed in the finally block.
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
	
	private void loadInvite() {
		InviteListTask task = new InviteListTask(this, OneShopApi.inviteList());
		task.setLoadListener(new ImageInviteCallback(this, task));
		task.execute();
	}
	
	protected void showImages() {
		if(inviteList != null && inviteList.data != null && inviteList.data.img_list != null) {
			images.clear();
			for(InviteList.InviteImageModel model : inviteList.data.img_list) {
				images.add(model);
			}
			AppLog.log("setAdapter.............");
			// A new adapter is set on each load so the pager rebuilds its pages from the refilled
			// images list.
			pager.setAdapter(new ImagePagerAdapter());
		}
	}
}
