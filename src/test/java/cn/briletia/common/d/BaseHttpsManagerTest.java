/*
 * Tests BaseHttpsManager and RequestSource against local endpoints: a JDK HttpServer on loopback
 * for form posts, a one-shot TLS server for the https socket factory, and plain URL building with
 * no server at all. The network tests call BaseHttpsManager.init with the Robolectric application
 * before they execute a request or build a client. The echo test sends the same form post to two
 * paths, so the client must return the same decoded text whether or not the body arrives
 * gzip-encoded.
 */
package cn.briletia.common.d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.scheme.SchemeLayeredSocketFactory;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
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
			// /empty answers 204 with a length of -1, which tells the JDK server to send no body
			// at all.
			if (ex.getRequestURI().getPath().equals("/empty")) {
				ex.sendResponseHeaders(204, -1);
				ex.close();
				return;
			}
			// The whole request body is read and URL-decoded, so a posted "name=%E5%BC%A0..."
			// comes back as the readable "name=张三".
			String form = URLDecoder.decode(FileCacheUtil.readStream(ex.getRequestBody()), "UTF-8");
			byte[] body = ("收到:" + form).getBytes("UTF-8");
			if (ex.getRequestURI().getPath().equals("/gzip")) {
				ByteArrayOutputStream zipped = new ByteArrayOutputStream();
				// The gzip stream is closed before toByteArray so its trailer is written; without
				// the close the client would get a truncated gzip body.
				GZIPOutputStream gz = new GZIPOutputStream(zipped);
				gz.write(body);
				gz.close();
				body = zipped.toByteArray();
				ex.getResponseHeaders().add("Content-Encoding", "gzip");
			}
			ex.getResponseHeaders().add("Content-Type", "text/plain; charset=utf-8");
			ex.getResponseHeaders().add("Server-Time", "1700000000");
			// The length is taken after compression, so it matches the bytes actually written
			// under /gzip.
			ex.sendResponseHeaders(201, body.length);
			OutputStream out = ex.getResponseBody();
			out.write(body);
			out.close();
		}
	}

	@Test
	public void formPostReturnsStatusHeadersAndUtf8Body() throws Exception {
		// Port 0 lets the system pick a free port, which is read back from getAddress() to build
		// the host URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new EchoHandler());
		server.start();
		try {
			BaseHttpsManager.init(RuntimeEnvironment.getApplication());
			String host = "http://127.0.0.1:" + server.getAddress().getPort();
			// The two paths must give identical results, so for /gzip the client has to undo the
			// Content-Encoding itself.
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
			// A 204 with no body must come back as an empty string, not as null.
			assertEquals("", BaseHttpsManager.execute(empty).body);
		} finally {
			// The server is stopped in finally, so a failed assertion still frees the port and the
			// server thread.
			server.stop(0);
		}
	}

	/** Through a carrier proxy the TLS socket is layered on the tunnel: another host's certificate is refused. */
	@Test
	public void tunneledTlsRefusesATrustedCertificateOfAnotherHost() throws Exception {
		// The temp file is deleted so that keytool creates the keystore itself at that path
		// instead of finding an empty file there.
		File store = File.createTempFile("trust", ".p12");
		store.delete();
		// keytool generates an RSA key pair whose self-signed certificate names other.example;
		// waitFor blocks until the keystore is written.
		new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keystore", store.getPath(),
				"-storepass", "secret", "-keyalg", "RSA", "-dname", "CN=other.example").start().waitFor();
		// The same store becomes the JVM trust store, so the certificate is trusted and a refusal
		// can only come from the host name not matching.
		System.setProperty("javax.net.ssl.trustStore", store.getPath());
		System.setProperty("javax.net.ssl.trustStorePassword", "secret");
		KeyStore keys = KeyStore.getInstance("PKCS12");
		keys.load(new FileInputStream(store), "secret".toCharArray());
		KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
		kmf.init(keys, "secret".toCharArray());
		SSLContext tls = SSLContext.getInstance("TLS");
		// The server presents that key as its identity; the null trust managers and random source
		// fall back to the defaults.
		tls.init(kmf.getKeyManagers(), null, null);
		final ServerSocket server = tls.getServerSocketFactory().createServerSocket(0);
		// One connection is accepted and handshaken in the background; its IOException is ignored
		// because the client aborts the handshake.
		new Thread() {
			public void run() {
				try {
					((SSLSocket) server.accept()).startHandshake();
				} catch (IOException e) {
				}
			}
		}.start();
		BaseHttpsManager.init(RuntimeEnvironment.getApplication());
		// The https scheme's factory is cast to SchemeLayeredSocketFactory so that a TLS socket
		// can be layered on a socket that is already connected.
		SchemeLayeredSocketFactory factory = (SchemeLayeredSocketFactory) BaseHttpsManager.createClient()
				.getConnectionManager().getSchemeRegistry().getScheme("https").getSchemeSocketFactory();
		try {
			factory.createLayeredSocket(new Socket("127.0.0.1", server.getLocalPort()), "127.0.0.1", server.getLocalPort(),
					new BasicHttpParams());
			fail("accepted");
		} catch (SSLException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("other.example"));
		}
	}

	@Test
	public void queryEncodesValuesAndTakesPairsAddedAlone() {
		// No server is contacted here; the query is only built.
		RequestSource.RequestSourceImpl request = new RequestSource.RequestSourceImpl(new UrlParts("http://h", "/p", null));
		request.addParam("q", "a b&c=张");
		request.addPair(new BasicNameValuePair("k", "v"));
		// The space becomes %20, not +; & and = are escaped so they can't split the pair; 张
		// becomes its three UTF-8 bytes; and the pair added by addPair follows the one added by
		// addParam.
		assertEquals("http://h/p?q=a%20b%26c%3D%E5%BC%A0&k=v", request.getFullUrl(true));
	}
}
