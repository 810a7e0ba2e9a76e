/*
 * Caches API response bodies on disk, one file per URL, named by the URL's MD5 and kept under the
 * app's cache/api directory. put prefixes the body with the server-adjusted write time and a
 * newline. get splits at the first newline and returns the body, optionally filling in the time.
 * Both methods synchronize on the single instance, so a get does not overlap a put.
 */
package cn.briletia.common.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Date;

import cn.briletia.common.filecache.FileCacheUtil;

/**
 * 按URL缓存接口响应。每个文件首行是写入时间（毫秒），其后是响应内容。
 */
public class CacheManager {

	private static CacheManager instance;
	private final File dir;

	private CacheManager(Context context) {
		dir = new File(context.getCacheDir(), "api");
		dir.mkdirs();
	}

	public static synchronized CacheManager getInstance(Context context) {
		if (instance == null)
			instance = new CacheManager(context.getApplicationContext());
		return instance;
	}

	public synchronized void put(String url, String body) throws Exception {
		FileOutputStream out = new FileOutputStream(new File(dir, Md5Utils.md5(url)));
		try {
			out.write((ServerTimeUtil.getCurrentTimeMillis() + "\n" + body).getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}

	/** 没有缓存时返回null；有则把写入时间填进writeTime */
	public synchronized String get(String url, Date writeTime) {
		File file = new File(dir, Md5Utils.md5(url));
		if (!file.exists())
			return null;
		try {
			FileInputStream in = new FileInputStream(file);
			String data;
			try {
				data = FileCacheUtil.readStream(in);
			} finally {
				in.close();
			}
			// Splitting at the first newline keeps any newlines inside the body; e.g.
			// "1700\nab\ncd" gives time 1700 and body "ab\ncd".
			int split = data.indexOf('\n');
			if (writeTime != null)
				writeTime.setTime(Long.parseLong(data.substring(0, split)));
			return data.substring(split + 1);
		} catch (Exception e) {
			return null;
		}
	}
}
