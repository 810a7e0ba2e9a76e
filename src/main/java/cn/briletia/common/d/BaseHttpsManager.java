/*
 * Runs HTTP and HTTPS requests through Apache HttpClient after a one-time init that stores the
 * application context, an optional certificate asset name and shared connection parameters.
 * execute dispatches an HttpRequest by its method code to post, get, put or delete. These unpack
 * the request into the doPost, doGet, doPut and doDelete helpers, and each helper sets an
 * Accept-Encoding header, copies the header pairs, picks a client by URL scheme and wraps the
 * response in an HttpResult. HTTPS clients share one lazily built socket factory whose trust comes
 * either from a keystore in assets or from the system's CAs. All state is static, so init must run
 * before any request; a later init replaces the context and asset name but keeps the first
 * connection parameters.
 */
package cn.briletia.common.d;

import android.content.Context;
import android.net.Proxy;
import android.util.Log;

import cn.briletia.common.exception.CustomException;
import cn.briletia.common.util.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.URI;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * <pre>
 *     1. 使用前调用{@link #init(android.content.Context)}初始化.
 *     2. 调用{@link #doPost(String, org.apache.http.HttpEntity, java.util.List)}, {@link #doGet(String,
 *     List)}, {@link #doPut(String, org.apache.http.HttpEntity, java.util.List)}, {@link
 *     #doDelete(String, java.util.List)}处理http请求.
 * </pre>
 */
public class BaseHttpsManager {

    /**
     * Asset file name of the keystore used for HTTPS trust; null or empty means the system's CAs
     * are used instead.
     */
    private static String certAssetName;

    /**
     * Both timeouts are in milliseconds, so 20000 is 20 seconds, and they are copied into
     * httpParams only when it is first built.
     */
    private static int connectTimeout = 20000;
    private static int socketTimeout = 20000;

    /**
     * Shared by every client: built once by initParams, then passed to plain HTTP clients directly
     * and to HTTPS clients through createClient().
     */
    private static HttpParams httpParams;

    /**
     * Holds the application context rather than the caller's; each do* helper checks it for null
     * to detect a missing init, and it is also used to open the certificate asset.
     */
    protected static Context appContext;

    /**
     * Built on the first HTTPS client and reused after that, so changing certAssetName through a
     * later init has no effect once it exists.
     */
    private static SSLSocketFactory sslSocketFactory = null;

    /**
     * Initializes with no certificate asset, so HTTPS trust falls back to the system's CAs.
     */
    public static void init(Context context) {
        init(context, null);
    }

    public static void init(Context context, String certAssetNameString) {
        appContext = context.getApplicationContext();
        certAssetName = certAssetNameString;
        initParams(context);
    }

    private static void initParams(Context context) {
        // Only the first call builds the parameters; later init calls leave the timeouts and the
        // proxy unchanged, even if the network has changed since.
        if(httpParams == null){
            httpParams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParams,connectTimeout);
            HttpConnectionParams.setSoTimeout(httpParams,socketTimeout);
            // On a network that isProxyNetwork recognizes, every request is routed through the
            // system default proxy host and port, spoken to as plain http.
            if(NetUtils.isProxyNetwork(context)){
                if(httpParams.getParameter(ConnRoutePNames.DEFAULT_PROXY) == null){
                    HttpHost proxy = new HttpHost(Proxy.getDefaultHost(),
                            Proxy.getDefaultPort(), "http");
                    httpParams.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
                }
            }
        }

    }




    /**
     * Logs the full URL with its length in kilobytes, dispatches on the method code, and logs at
     * most the first 100 characters of the body. A method code outside 0 to 3 sends nothing and
     * returns null. Any failure, including the RuntimeExceptions thrown when init was not called
     * or a URL is null, is logged and rethrown as CustomException.
     */
    public static HttpResult execute(HttpRequest request) throws CustomException{
        try {
            HttpResult result = null;
            final String tag = "BaseHttpsManager";
            // Transient params are included, so they appear in the log; a 512 character URL logs
            // as LEN:0.5.
            String url = request.getFullUrl(true);
            Log.i(tag, String.format("LEN:%.1f, %s", url.length() / 1024.0f, url));

            switch (request.getMethod()) {
                case 0: // POST
                    result = post(request);
                    break;
                case 1: // GET
                    result = get(request);
                    break;
                case 2: // PUT
                    result = put(request);
                    break;
                case 3: // DELETE
                    result = delete(request);
                    break;
            }

            if (result != null) {
                // toString gives the body, or an empty string when the body is null.
                String res = result.toString();
                int len = res.length();
                Log.i(tag, String.format("LEN:%.1f,%s return %s", len / 1024.0f,
                        request.getUrl(),
                        truncate(res, 100)));
            }
            return result;
        } catch (Exception e) {
            Log.e("BaseHttpsManager", "Error in http request", e);
            throw new CustomException("Error in http request", e);
        }
    }

    /**
     * POST goes to the bare URL: form fields travel in the entity, while the getParams pairs are
     * sent as headers, not as form fields.
     */
    public static HttpResult post(HttpRequest request) throws IOException {
        return doPost(request.getUrl(), request.getEntity(), request.getParams());
    }

    /**
     * GET carries the form fields in the query string, transient ones included, and sends the
     * getParams pairs as headers.
     */
    public static HttpResult get(HttpRequest request) throws IOException {
        return doGet(request.getFullUrl(true), request.getParams());
    }

    public static HttpResult doGet(String url, List<NameValuePair> header) throws IOException {
        return doGet(URI.create(url), header);
    }

    /**
     * Requests gzip only, while the other verbs also accept deflate; HttpResult decodes either.
     */
    public static HttpResult doGet(URI uri, List<NameValuePair> header) throws IOException {
        if (appContext == null) {
            throw new RuntimeException("Must call init() first");
        }

        HttpGet uriRequest;
        uriRequest = new HttpGet(uri);
        uriRequest.setHeader("Accept-Encoding", "gzip");

        if (header != null) {
            for (NameValuePair param : header) {
                // addHeader is used, so a pair named Accept-Encoding is sent alongside the default
                // rather than replacing it.
                uriRequest.addHeader(param.getName(), param.getValue());
            }
        }
        HttpResponse response;
        // A new client is made for each request; clientFor decides between TLS and plain.
        HttpClient client = clientFor(uri.toString());
        response = client.execute(uriRequest);
        return new HttpResult(response);
    }

    public static HttpResult doPost(String url, HttpEntity entity, List<NameValuePair> header) throws IOException {
        if (appContext == null) {
            throw new RuntimeException("Must call init() first");
        }
        // The URL and the entity are both required; either being null throws RuntimeException,
        // which execute wraps in CustomException.
        if (url == null || entity == null) {
            throw new RuntimeException("Param url or entity is null.");
        }

        HttpPost uriRequest;
        uriRequest = new HttpPost(url);
        uriRequest.setHeader("Accept-Encoding", "gzip, deflate");

        if (header != null) {
            for (NameValuePair param : header) {
                uriRequest.addHeader(param.getName(), param.getValue());
            }
        }

        uriRequest.setEntity(entity);
        HttpResponse response;
        HttpClient client = clientFor(url);
        response = client.execute(uriRequest);
        return new HttpResult(response);
    }

    /**
     * PUT sends the entity to the bare URL, the same way post does.
     */
    public static HttpResult put(HttpRequest request) throws IOException {
        return doPut(request.getUrl(), request.getEntity(), request.getParams());
    }

    /**
     * DELETE sends neither an entity nor a query string, so form fields are dropped and only the
     * getParams pairs go out, as headers.
     */
    public static HttpResult delete(HttpRequest request) throws IOException {
        return doDelete(request.getUrl(), request.getParams());
    }

    /**
     * Same steps as doPost, but with an HTTP PUT.
     */
    public static HttpResult doPut(String url, HttpEntity entity, List<NameValuePair> header) throws IOException {
        if (appContext == null) {
            throw new RuntimeException("Must call init() first");
        }
        if (url == null || entity == null) {
            throw new RuntimeException("Param url or entity is null.");
        }

        HttpPut uriRequest;
        uriRequest = new HttpPut(url);
        uriRequest.setHeader("Accept-Encoding", "gzip, deflate");

        if (header != null) {
            for (NameValuePair param : header) {
                uriRequest.addHeader(param.getName(), param.getValue());
            }
        }

        uriRequest.setEntity(entity);
        HttpResponse response;
        HttpClient client = clientFor(url);
        response = client.execute(uriRequest);
        return new HttpResult(response);
    }

    /**
     * Only the URL is required, and no body is attached.
     */
    public static HttpResult doDelete(String url, List<NameValuePair> header) throws IOException {
        if (appContext == null) {
            throw new RuntimeException("Must call init() first");
        }
        if (url == null) {
            throw new RuntimeException("Param url or entity is null.");
        }

        HttpDelete uriRequest;
        uriRequest = new HttpDelete(url);
        uriRequest.setHeader("Accept-Encoding", "gzip, deflate");

        if (header != null) {
            for (NameValuePair param : header) {
                uriRequest.addHeader(param.getName(), param.getValue());
            }
        }

        HttpResponse response;
        HttpClient client = clientFor(url);
        response = client.execute(uriRequest);
        return new HttpResult(response);
    }

    /**
     * Cuts content to maxLen characters, replaces newlines with tabs and appends "..." only in
     * that cut case. With maxLen 100, a 250 character body logs as its first 100 characters plus
     * "...", while a 40 character body is returned unchanged, newlines included.
     */
    private static String truncate(String content, int maxLen) {
        String result;
        if (content.length() > maxLen) {
            result = content.substring(0, maxLen);
            result = result.replace("\n", "\t");
            result += "...";
        } else {
            result = content;
        }
        return result;
    }

    /**
     * Relies on the httpParams that init built.
     */
    public static HttpClient createClient() {
        return createClient(httpParams);
    }

    /**
     * Registers plain sockets for http on port 80 and the shared TLS factory for https on 443, all
     * in a thread-safe connection manager; returns null if building any of these throws.
     */
    public static HttpClient createClient(HttpParams params) {
        // The factory must exist before it is registered under the https scheme.
        initSslSocketFactory();
        DefaultHttpClient client = null;

        try {
            SchemeRegistry schemeRegistry = new SchemeRegistry();
            schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            schemeRegistry.register(new Scheme("https", sslSocketFactory, 443));
            ThreadSafeClientConnManager manager = new ThreadSafeClientConnManager(params, schemeRegistry);
            client = new DefaultHttpClient(manager, params);
        } catch (Exception e) {
        }
        return client;
    }

    /**
     * Loads the keystore bundled in assets; without one the system's trusted CAs are used.
     */
    private static void initSslSocketFactory() {

        // Runs only while the factory is null: if a step fails before it is assigned, it stays
        // null and the next HTTPS client tries again.
        if (sslSocketFactory == null) {

            KeyStore keyStore;
            InputStream keyStream = null;
            try {
                keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            } catch (KeyStoreException e1) {
                return;
            }
            // Turns false only when the asset keystore loads; while true, it selects the system's
            // CAs and the browser-compatible hostname verifier.
            boolean useSystemTrust = true;

            try {
                if (StringUtils.isNotEmpty(certAssetName)) {
                    keyStream = appContext.getAssets().open(certAssetName);
                }
            } catch (Exception e) {
            }

            if (keyStream != null) {
                try {
                    // The keystore is loaded without a password, and a load failure leaves
                    // useSystemTrust true.
                    keyStore.load(keyStream, null);
                    useSystemTrust = false;
                } catch (Exception e) {
                } finally {
                    try {
                        // The asset stream is closed whether or not the load succeeded.
                        keyStream.close();
                    } catch (IOException e) {
                    }

                }
            }

            if (useSystemTrust) {
                try {
                    // A KeyStore must be loaded before use, so an empty one is loaded; the trust
                    // itself then comes from the platform defaults inside TlsSocketFactory.
                    keyStore.load(null, null);
                } catch (Exception e) {
                }
            }

            try {
                // Strict hostname checks apply only with the asset keystore; system trust uses
                // browser-compatible checks, which let a wildcard match more than one subdomain
                // level.
                sslSocketFactory = new TlsSocketFactory(keyStore, useSystemTrust);
                sslSocketFactory
                        .setHostnameVerifier(useSystemTrust ? SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER
                                : SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
            } catch (Exception e) {
            }
        }
    }

    /**
     * A URL starting with https, ignoring case and surrounding spaces, gets a TLS client; any
     * other URL gets a plain DefaultHttpClient built on the shared params.
     */
    private static HttpClient clientFor(String url) {
        HttpClient client;
        if (url.trim().toLowerCase().startsWith("https")) {
            client = createClient();
        } else {
            client = new DefaultHttpClient(httpParams);
        }
        return client;
    }

    /**
     * An Apache SSLSocketFactory whose sockets come from its own TLS SSLContext, which is
     * initialized either from the asset keystore or from the platform's default trust store.
     */
    private static class TlsSocketFactory extends SSLSocketFactory {
        /**
         * Created as a field initializer for each instance; getInstance can throw
         * NoSuchAlgorithmException, which the constructor therefore declares.
         */
        SSLContext sslContext = SSLContext.getInstance("TLS");

        public TlsSocketFactory(KeyStore truststore, boolean useSystemTrust) throws KeyManagementException,
                KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException {
            // The parent builds its own context from the truststore and also holds the hostname
            // verifier that createSocket reads later.
            super(truststore);

            // No key managers are given, so no client certificate is offered; the two branches
            // differ only in where the trust managers come from.
            if (!useSystemTrust) {
                TrustManagerFactory tmf = TrustManagerFactory.getInstance("X509");
                tmf.init(truststore);
                sslContext.init(null, tmf.getTrustManagers(), null);
            } else {
                TrustManagerFactory tmf = TrustManagerFactory.getInstance("X509");
                // A null keystore makes the factory use the platform's default trust store.
                tmf.init((KeyStore) null);
                sslContext.init(null, tmf.getTrustManagers(), null);
            }

        }

        @Override
        public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
                throws IOException {
            // Sockets come from the chosen SSLContext, not from the parent factory's own context,
            // and are checked against the host as the parent factory does.
            SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
            // The verifier throws IOException on a host mismatch, so the socket is never returned
            // in that case.
            getHostnameVerifier().verify(host, sslSocket);
            return sslSocket;
        }

        @Override
        public Socket createSocket() throws IOException {
            // Returns an unconnected socket from sslContext, for the connection manager to
            // connect.
            return sslContext.getSocketFactory().createSocket();
        }
    }
}
