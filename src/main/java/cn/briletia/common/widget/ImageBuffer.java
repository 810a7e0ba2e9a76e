/*
 * Keeps decoded bitmaps keyed by URL in an LruCache whose size counts pixel bytes, evicting the
 * least recently used past the limit; getImage falls back to decoding the cached file and stores
 * the result.
 */
package cn.briletia.common.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import java.io.File;

import cn.briletia.common.filecache.FileCache;

/**
 * 已解码图片的内存缓存，按字节数限制大小
 */
class ImageBuffer extends LruCache<String, Bitmap> {

	ImageBuffer(int maxBytes) {
		super(maxBytes);
	}

	@Override
	protected int sizeOf(String url, Bitmap image) {
		// Counting bytes makes the limit a byte budget; e.g. a 100x100 ARGB_8888 bitmap counts
		// 40000.
		return image.getByteCount();
	}

	/** 内存中没有时从FileCache的文件解码，失败返回null */
	Bitmap getImage(String url, BitmapFactory.Options options) {
		Bitmap image = get(url);
		if (image != null)
			return image;
		File file = FileCache.getInstance().getFile(url);
		if (file == null)
			return null;
		// Decoding runs on the calling thread.
		image = BitmapFactory.decodeFile(file.getPath(), options);
		if (image != null)
			put(url, image);
		return image;
	}
}
