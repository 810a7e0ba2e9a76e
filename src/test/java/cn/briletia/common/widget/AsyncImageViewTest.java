/*
 * Runs AsyncImageView against a loopback server that serves one PNG and answers 404 for every
 * other path. A good URL must show a bitmap of the served size and leave the file in FileCache
 * under that URL. A 404 must show the drawable set as the failed image and cache nothing, and an
 * empty URL must leave no drawable. waitForDrawable runs the main looper while it polls, so the
 * view's results posted to the main thread are delivered.
 */
package cn.briletia.common.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.briletia.common.filecache.FileCache;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AsyncImageViewTest {

	/** Serves a 4x3 PNG under /img.png and 404 elsewhere. */
	static class ImageHandler implements HttpHandler {
		@Override
		public void handle(HttpExchange ex) throws IOException {
			// Every path except /img.png gets 404 with no body, which drives the failed-image
			// case.
			if (!ex.getRequestURI().getPath().equals("/img.png")) {
				ex.sendResponseHeaders(404, -1);
				ex.close();
				return;
			}
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			// A blank 4x3 RGB image is encoded to PNG in memory first, so the exact length is
			// known before the headers are sent.
			ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", png);
			ex.sendResponseHeaders(200, png.size());
			ex.getResponseBody().write(png.toByteArray());
			ex.close();
		}
	}

	static Drawable waitForDrawable(ImageView image) throws InterruptedException {
		// It polls at most 500 times with 10 ms between tries, about 5 s in all, idling the main
		// looper each time; it returns null if nothing was shown.
		for (int i = 0; i < 500 && image.getDrawable() == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return image.getDrawable();
	}

	@Test
	public void showsFetchedImageAndFailedState() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new ImageHandler());
		server.start();
		try {
			Application app = RuntimeEnvironment.getApplication();
			// FileCache is set up before the first load with both sizes at 1 << 20, that is
			// 1,048,576.
			FileCache.init(app, 1 << 20, 1 << 20);
			String host = "http://127.0.0.1:" + server.getAddress().getPort();

			AsyncImageView view = new AsyncImageView(app);
			// The view's first child is the ImageView that receives the drawable.
			ImageView image = (ImageView) view.getChildAt(0);
			view.setImageUrlAndLoad(host + "/img.png");
			Drawable shown = waitForDrawable(image);
			assertEquals(4, ((BitmapDrawable) shown).getBitmap().getWidth());
			assertEquals(3, ((BitmapDrawable) shown).getBitmap().getHeight());
			assertNotNull(FileCache.getInstance().getFile(host + "/img.png"));

			Drawable failed = new ColorDrawable(0xffff0000);
			view.setLoadFailedImageResource(failed);
			view.setImageUrlAndLoad(host + "/missing.png");
			// assertSame requires the very instance that was given, not just an equal-looking
			// drawable.
			assertSame(failed, waitForDrawable(image));
			assertNull(FileCache.getInstance().getFile(host + "/missing.png"));

			// No waiting here: an empty URL must clear the failed drawable at once.
			view.setImageUrlAndLoad("");
			assertNull(image.getDrawable());
		} finally {
			server.stop(0);
		}
	}
}
