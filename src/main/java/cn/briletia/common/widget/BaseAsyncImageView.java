/*
 * Shows a network image in a frame that holds a single inflated ImageView. setImageUrlAndLoad
 * checks the shared in-memory ImageBuffer first and shows a hit at once. On a miss it clears the
 * view to the loading background and asks ResourceLoader to fetch the file, passing an
 * ImageLoadCallback for this view. handler is bound to the main looper, so postLoadingState and
 * imageReadyTask run there when posted from a loader thread.
 */
package cn.briletia.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import cn.briletia.common.R;
import cn.briletia.common.filecache.FileCache;
import cn.briletia.common.filecache.ResourceLoader;
import cn.briletia.common.util.StringUtils;

/**
 * 显示网络图片的控件：图片下载到FileCache后在后台解码，再在主线程显示。
 * 加载状态：0 无图片，1 加载中，2 已显示，3 加载失败。
 * getLayout()的布局根节点是显示图片的ImageView。
 */
public abstract class BaseAsyncImageView extends FrameLayout {

	/**
	 * One buffer serves every instance; it is created lazily, so FileCache.init can run before its
	 * size is read.
	 */
	private static ImageBuffer imageBuffer;

	String imageUrl;
	final Handler handler = new Handler(Looper.getMainLooper());
	final BitmapFactory.Options loadOptions = new BitmapFactory.Options();
	final ImageReadyTask imageReadyTask = new ImageReadyTask(this);
	final ImageView imageView;
	private Drawable loadFailedDrawable;
	private int loadingBackground;

	public BaseAsyncImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflated with attachToRoot false and then added, so the layout's root ImageView becomes
		// the direct child.
		imageView = (ImageView) LayoutInflater.from(context).inflate(getLayout(), this, false);
		addView(imageView);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AsyncImageView);
		loadingBackground = a.getResourceId(R.styleable.AsyncImageView_loadingBackground, 0);
		loadFailedDrawable = a.getDrawable(R.styleable.AsyncImageView_loadFailedImageResource);
		int scaleType = a.getInt(R.styleable.AsyncImageView_scaleType, -1);
		// A negative value means the attribute is absent; any other value is an index into
		// ScaleType.values().
		if (scaleType >= 0)
			setScaleType(ScaleType.values()[scaleType]);
		String url = a.getString(R.styleable.AsyncImageView_imageUrl);
		a.recycle();
		// An imageUrl attribute starts loading during inflation; when it is absent, the state
		// becomes 0.
		setImageUrlAndLoad(url);
	}

	protected abstract int getLayout();

	/** 显示url的图片，空串或null清空 */
	public void setImageUrlAndLoad(String url) {
		imageUrl = url;
		if (StringUtils.isEmpty(url)) {
			setLoadingState(0);
			return;
		}
		// Only the memory cache is checked here; a file already on disk still goes through
		// ResourceLoader, which returns it without downloading.
		Bitmap image = getImageBuffer().get(url);
		if (image != null) {
			imageView.setImageBitmap(image);
			setLoadingState(2);
		} else {
			setLoadingState(1);
			ResourceLoader.load(url, new ImageLoadCallback(this));
		}
	}

	public void setScaleType(ScaleType scaleType) {
		imageView.setScaleType(scaleType);
	}

	public void setLoadFailedImageResource(Drawable drawable) {
		loadFailedDrawable = drawable;
	}

	public void setLoadingBackground(int resId) {
		loadingBackground = resId;
	}

	void setLoadingState(int state) {
		// Only state 2 removes the background; e.g. state 3 shows the failure drawable over the
		// loading background, and states 0 and 1 clear the image.
		imageView.setBackgroundResource(state == 2 ? 0 : loadingBackground);
		if (state == 3)
			imageView.setImageDrawable(loadFailedDrawable);
		else if (state != 2)
			imageView.setImageDrawable(null);
	}

	/**
	 * Lets a background thread change the state on the main thread.
	 */
	void postLoadingState(int state) {
		handler.post(new SetLoadingStateRunnable(this, state));
	}

	static synchronized ImageBuffer getImageBuffer() {
		if (imageBuffer == null)
			imageBuffer = new ImageBuffer((int) FileCache.getInstance().memorySize);
		return imageBuffer;
	}
}
