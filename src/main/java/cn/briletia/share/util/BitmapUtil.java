/*
 * Decodes images from files and resources at reduced size, catching OutOfMemoryError and returning
 * null instead. The file decoders make two passes: a bounds-only decode fills outWidth and
 * outHeight, a compute helper picks inSampleSize and clears inJustDecodeBounds, and a second
 * decode loads the pixels. decodeFileScaled can then fit the result to a target box with
 * zoomBitmap, recycling the intermediate bitmap.
 */
package cn.briletia.share.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;

import java.io.File;

public class BitmapUtil {

	public static Bitmap decodeSampledFile(String path, int limitThan) {
		if (path != null) {
			File file = new File(path);
			if (file.exists() && file.isFile()) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(path, options);
				// This helper also switches inJustDecodeBounds off; without that, the second
				// decode would again read only the bounds.
				computeSampleSizeByArea(options, limitThan, true);
				try {
					return BitmapFactory.decodeFile(path, options);
				} catch (OutOfMemoryError e) {
					Log.d("BitmapUtil", "get bitmap from file failed: out of memory");
				}
			} else {
				Log.d("BitmapUtil", "get bitmap from file failed: file not exists.");
			}
		}
		return null;
	}

	public static Bitmap decodeFileFit(String path, int reqWidth, int reqHeight) {
		return decodeFileScaled(path, reqWidth, reqHeight, false);
	}

	/**
	 * 从文件中获取图片,
	 * 
	 * @param path
	 *            文件路径
	 * @param reqWidth
	 *            缩放目标宽度
	 * @param reqHeight
	 *            缩放目标高度
	 * @param cutToFit
	 *            是否按照目标尺寸缩放
	 * @return 图片
	 */
	public static Bitmap decodeFileScaled(String path, int reqWidth, int reqHeight, boolean cutToFit) {
		if (path != null) {
			File file = new File(path);
			if (file.exists() && file.isFile()) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(path, options);
				// Rounding is up when fitting and down when cutting, e.g. 2500 wide into 1000
				// gives 2.5, so 3 for fit and 2 for cut, leaving extra pixels for zoomBitmap to
				// scale down.
				computeSampleSize(options, reqWidth, reqHeight, !cutToFit);
				Bitmap bitmap = null;
				Bitmap result = null;
				try {
					bitmap = BitmapFactory.decodeFile(path, options);
					result = bitmap;

					if (cutToFit) {
						result = zoomBitmap(bitmap, reqWidth, reqHeight);
					}

					// The finally block runs before this return and recycles the decoded bitmap
					// only when zoomBitmap produced a different one, including its null on OOM.
					return result;
				} catch (OutOfMemoryError e) {
					Log.d("BitmapUtil", "get bitmap from file failed: out of memory");
				} finally {
					// 缩放得到新图后释放原图
					if (bitmap != null && bitmap != result) {
						try {
							bitmap.recycle();
						} catch (Exception e) {
						}
					}
				}
				// Reached only after a decode OutOfMemoryError, so result is null here.
				return result;
			} else {
				Log.d("BitmapUtil", "get bitmap from file failed: file not exists.");
			}
		}
		return null;
	}

	public static Bitmap decodeResource(Context context, int resId) {
		if (context != null) {
			try {
				// Reads through the application context's resources; a null context or any failure
				// returns null.
				return BitmapFactory.decodeResource(context.getApplicationContext().getResources(), resId);
			} catch (OutOfMemoryError e) {
				Log.d("BitmapUtil", "get bitmap from resource failed: out of memory");
			} catch (Exception e) {
				Log.d("BitmapUtil", "get bitmap from resource failed. ", e);
			}
		}
		return null;
	}

	/**
	 * 图像按比例缩放，参数不合法时返回原图
	 */
	public static Bitmap zoomBitmap(Bitmap org, int destWidth, int destHeight) {
		// 参数不合法
		if (org == null || (destWidth <= 0 && destHeight <= 0)) {
			Log.d("BitmapUtil", "zoomImage illegal arguments.");
			return org;
		}

		// A non-positive side becomes -1, which makes its ratio negative so max picks the other
		// axis; e.g. 800x600 to 400x0 gives max(-600, 2) = 2, so 400x300.
		destWidth = destWidth > 0 ? destWidth : -1;
		destHeight = destHeight > 0 ? destHeight : -1;

		// With both sides set, the larger ratio makes the image fit inside both, e.g. 1000x500
		// into 400x400 gives max(1.25, 2.5) = 2.5, so 400x200.
		float scale = Math.max(org.getHeight() / (destHeight * 1.0f), org.getWidth() / (destWidth * 1.0f));

		// 参数不合法
		if (scale <= 0.0) {
			Log.d("BitmapUtil", "zoomImage illegal arguments.");
			return org;
		}

		// 根据缩放比例获取新的图像
		Matrix matrix = new Matrix();
		matrix.postScale(1 / scale, 1 / scale);
		try {
			return Bitmap.createBitmap(org, 0, 0, org.getWidth(), org.getHeight(), matrix, true);
		} catch (OutOfMemoryError e) {
			Log.d("BitmapUtil", "zoomImage error for out of memory");
		}
		return null;
	}

	private static void computeSampleSize(BitmapFactory.Options opts, int reqWidth, int reqHeight, boolean nearest) {
		if (opts == null) {
			return;
		}
		opts.inJustDecodeBounds = false;
		boolean wParamIllegal = reqWidth <= 0;
		boolean hParamIllegal = reqHeight <= 0;

		if (wParamIllegal && hParamIllegal) {
			opts.inSampleSize = 1;
		} else {
			// An unset side contributes 0, so only the other side's ratio counts.
			float scale = Math.max(wParamIllegal ? 0 : opts.outWidth * 1.0f / reqWidth, hParamIllegal ? 0 : opts.outHeight * 1.0f / reqHeight);
			// Without rounding up, a ratio below 1 truncates to 0, which BitmapFactory treats like
			// 1.
			opts.inSampleSize = (int) (nearest ? Math.ceil(scale) : scale);
		}
	}

	private static void computeSampleSizeByArea(BitmapFactory.Options opts, int limitThan, boolean nearest) {
		if (opts == null) {
			return;
		}

		long area = opts.outHeight * opts.outWidth;
		opts.inJustDecodeBounds = false;
		// A failed bounds pass or a non-positive limit falls back to full-size decoding.
		if (area <= 0 || limitThan <= 0) {
			opts.inSampleSize = 1;
		} else {
			// Example: 4000x3000 = 12,000,000 with a limit of 1,000,000 gives 12, so sqrt is about
			// 3.46 and the ceiling is 4.
			float scale = (float) Math.sqrt(area * 1.0 / limitThan);
			opts.inSampleSize = (int) (nearest ? Math.ceil(scale) : scale);
		}
	}
}
