/*
 * Downloads URLs on a pool of three threads. load queues a LoadRunnable, which calls download and
 * passes the resulting file, or null, to onLoaded on that worker thread. download returns an
 * already cached file at once. Otherwise it streams the body into a temp file beside the cache
 * file, reports progress after each chunk, renames the temp file into place and trims the cache.
 * FileCache.init must have run before any load.
 */
package cn.briletia.common.filecache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 在后台线程把URL下载到FileCache。已缓存的不再下载。
 */
public class ResourceLoader {

	public interface LoadListener {
		/** 已读字节数，总数未知时total为-1 */
		void onProgress(int progress, int total);

		/** 在后台线程调用，file为null表示失败 */
		void onLoaded(String url, File file);
	}

	private static final ExecutorService executor = Executors.newFixedThreadPool(3);

	public static void load(String url, LoadListener listener) {
		executor.execute(new LoadRunnable(url, listener));
	}

	static File download(String url, LoadListener listener) {
		FileCache cache = FileCache.getInstance();
		File file = cache.getFile(url);
		if (file != null)
			return file;
		file = cache.fileFor(url);
		// The thread id in the name keeps two workers fetching the same URL from writing into one
		// temp file.
		File temp = new File(file.getPath() + ".tmp" + Thread.currentThread().getId());
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			// Any non-2xx status, e.g. 404 (404 / 100 = 4), returns null before the temp file is
			// created.
			if (conn.getResponseCode() / 100 != 2)
				return null;
			// getContentLength gives -1 when the length is unknown, and the listener receives that
			// as total.
			int total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(temp);
			try {
				byte[] buf = new byte[8192];
				int n, done = 0;
				while ((n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
					done += n;
					listener.onProgress(done, total);
				}
			} finally {
				out.close();
				in.close();
			}
			// Only a complete, renamed file takes the cache name, so a partial download is not
			// found by getFile.
			if (!temp.renameTo(file))
				return null;
			cache.trim();
			return file;
		} catch (Exception e) {
			temp.delete();
			return null;
		}
	}

	private static class LoadRunnable implements Runnable {
		final String url;
		final LoadListener listener;

		LoadRunnable(String url, LoadListener listener) {
			this.url = url;
			this.listener = listener;
		}

		@Override
		public void run() {
			listener.onLoaded(url, download(url, listener));
		}
	}
}
