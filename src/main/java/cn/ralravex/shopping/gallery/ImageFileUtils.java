package cn.ralravex.shopping.gallery;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Keeps the JPEG copies of the review pictures that are uploaded.
 */
public class ImageFileUtils {

	/** The folder of the copies, ending with "/". */
	public static String directory = Environment.getExternalStorageDirectory() + "/oneShop/review/";

	/** Saves the bitmap as directory + name + ".JPEG". */
	public static void saveBitmap(Bitmap bitmap, String name) throws IOException {
		File dir = new File(directory);
		// The result is not checked; a folder that cannot be made shows up as the exception from
		// the stream below.
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, name + ".JPEG"));
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} finally {
			// Runs even when compress throws, which can leave a partly written file.
			out.close();
		}
	}
}
