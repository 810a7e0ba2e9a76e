package cn.briletia.common.d;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.zip.GZIPOutputStream;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.briletia.common.filecache.FileCacheUtil;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BaseHttpsManagerTest {

	/** Answers 201 with the decoded form body, gzip-encoded under /gzip. */
	static class EchoHandler implements HttpHandler {
		@Override
		public void handle(HttpExchange ex) throws IOException {
			if (ex.getRequestURI().getPath().equals("/empty")) {
				ex.sendResponseHeaders(204, -1);
				ex.close();
				return;
			}
			String form = URLDecoder.decode(FileCacheUtil.readStream(ex.getRequestBody()), "UTF-8");
			byte[] body = ("收到:" + form).getBytes("UTF-8");
			if (ex.getRequestURI().getPath().equals("/gzip")) {
				ByteArrayOutputStream zipped = new ByteArrayOutputStream();
				GZIPOutputStream gz = new GZIPOutputStream(zipped);
				gz.write(body);
				gz.close();
				body = zipped.toByteArray();
				ex.getResponseHeaders().add("Content-Encoding", "gzip");
			}
			ex.getResponseHeaders().add("Content-Type", "text/plain; charset=utf-8");
			ex.getResponseHeaders().add("Server-Time", "1700000000");
			ex.sendResponseHeaders(201, body.length);
			OutputStream out = ex.getResponseBody();
			out.write(body);
			out.close();
		}
	}

	@Test
	public void formPostReturnsStatusHeadersAndUtf8Body() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new EchoHandler());
		server.start();
		try {
			BaseHttpsManager.init(RuntimeEnvironment.getApplication());
			String host = "http://127.0.0.1:" + server.getAddress().getPort();
			for (String path : new String[] { "/plain", "/gzip" }) {
				RequestSource.RequestSourceImpl request = new RequestSource.RequestSourceImpl(
						new UrlParts(host, path, null));
				request.addParam("name", "张三");
				HttpResult result = BaseHttpsManager.execute(request);
				assertEquals(201, result.statusCode);
				// the JDK server sends header names as "Server-time"
				assertEquals("1700000000", result.getHeader("Server-time"));
				assertEquals("收到:name=张三", result.body);
			}
			RequestSource.RequestSourceImpl empty = new RequestSource.RequestSourceImpl(new UrlParts(host, "/empty", null));
			empty.addParam("name", "张三");
			assertEquals("", BaseHttpsManager.execute(empty).body);
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void queryEncodesValuesAndTakesPairsAddedAlone() {
		RequestSource.RequestSourceImpl request = new RequestSource.RequestSourceImpl(new UrlParts("http://h", "/p", null));
		request.addParam("q", "a b&c=张");
		request.addPair(new BasicNameValuePair("k", "v"));
		assertEquals("http://h/p?q=a%20b%26c%3D%E5%BC%A0&k=v", request.getFullUrl(true));
	}
}
