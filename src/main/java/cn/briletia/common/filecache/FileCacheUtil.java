/*
 * Small helpers for the file cache: checks whether external storage is mounted and reads a whole
 * stream into a UTF-8 string.
 */
package cn.briletia.common.filecache;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class FileCacheUtil {

	public static boolean hasExternalStorage() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** 按UTF-8读出整个流（不关闭流），失败时返回null */
	public static String readStream(InputStream is) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			// read returns -1 at the end of the stream; a 0 return also ends the loop.
			while ((n = is.read(buf)) > 0)
				out.write(buf, 0, n);
			return out.toString("UTF-8");
		} catch (Exception e) {
			return null;
		}
	}
}
