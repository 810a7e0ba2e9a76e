package cn.ralravex.shopping.gallery;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures picked for a review: their file paths and the bitmaps loaded from them, in the same
 * order.
 */
public class GalleryCache {

	/**
	 * Index i of selectedPaths and of bitmaps describes the same picture, so both lists must
	 * change together.
	 */
	public static List<String> selectedPaths = new ArrayList<String>();
	public static List<Bitmap> bitmaps = new ArrayList<Bitmap>();

	/** Decodes the picture, scaled down by powers of two until its longer side is at most 1024. */
	public static Bitmap loadBitmap(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// This pass reads only the size into outWidth and outHeight; no pixels are allocated.
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		// Example: 4000 × 3000 gives 2000 at 2, still over 1024, then 1000 at 4, so sampleSize is
		// 4.
		while (Math.max(options.outWidth, options.outHeight) / sampleSize > 1024) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}
}
