/*
 * Holds the single downloaded-file cache. init builds it from the application context and
 * getInstance hands it out, returning null until init has run. Each URL maps to one file in the
 * directory, named by the URL's MD5. fileFor gives that path whether or not the file exists, while
 * getFile returns it only when it exists. trim deletes the oldest-modified files until the
 * directory total fits maxSize.
 */
package cn.briletia.common.filecache;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

import cn.briletia.common.util.AppDirUtil;
import cn.briletia.common.util.Md5Utils;

/**
 * 按URL缓存下载的文件，目录为外部存储下的"."+包名（设置页统计和清除的也是它），没有外部存储时用应用的缓存目录。
 */
public class FileCache {

	private static FileCache instance;

	private final File dir;
	private final long maxSize;
	/** 图片内存缓存的大小（字节） */
	public final long memorySize;

	private FileCache(Context context, long maxSize, long memorySize) {
		if (FileCacheUtil.hasExternalStorage())
			dir = new File(Environment.getExternalStorageDirectory(), AppDirUtil.getBaseDir(context));
		else
			dir = context.getCacheDir();
		this.maxSize = maxSize;
		this.memorySize = memorySize;
	}

	public static synchronized void init(Context context, long maxSize, long memorySize) {
		instance = new FileCache(context.getApplicationContext(), maxSize, memorySize);
	}

	public static FileCache getInstance() {
		return instance;
	}

	/** 已下载时返回缓存文件，否则null */
	public File getFile(String url) {
		File file = fileFor(url);
		return file.exists() ? file : null;
	}

	File fileFor(String url) {
		// Creates the directory on every lookup, so a writer can open the returned path even if
		// the directory was removed.
		dir.mkdirs();
		return new File(dir, Md5Utils.md5(url));
	}

	/** 超过上限时从最旧的文件删起 */
	synchronized void trim() {
		File[] files = dir.listFiles();
		if (files == null)
			return;
		long total = 0;
		for (File f : files)
			total += f.length();
		Arrays.sort(files, new OldestFirst());
		// Stops as soon as the running total fits; e.g. files of 4, 3 and 5 MB (oldest first)
		// against a 6 MB limit lose the 4 MB file (12 to 8) and then the 3 MB file (8 to 5).
		for (int i = 0; i < files.length && total > maxSize; i++) {
			total -= files[i].length();
			files[i].delete();
		}
	}

	private static class OldestFirst implements Comparator<File> {
		@Override
		public int compare(File a, File b) {
			return Long.compare(a.lastModified(), b.lastModified());
		}
	}
}
