/*
 * Network helpers for Android: detecting Wi-Fi and a proxied mobile network, opening an
 * HttpURLConnection that goes through the system proxy on such a network, and reading the Wi-Fi
 * MAC address. Also gzip-compresses and decompresses byte arrays in memory. isProxyNetwork builds
 * on isWifi, and both openConnection and the HTTP manager's setup build on isProxyNetwork.
 */
package cn.briletia.common.d;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class NetUtils {

    /**
     * Returns false for a null context or when there is no active network; only the active
     * network's type is checked.
     */
    public static boolean isWifi(Context context) {
        boolean isWifi = false;

        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            isWifi = info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
        }

        return isWifi;
    }

    /**
     * True only when a default proxy host is set, the active network is not Wi-Fi, and its extra
     * info, trimmed and lower-cased, equals one of the four listed names. Any exception gives
     * false.
     */
    public static boolean isProxyNetwork(final Context context) {
        if(Proxy.getDefaultHost()!= null){
            try {
                if (!isWifi(context)) {
                    ConnectivityManager cm = ((ConnectivityManager) context.getSystemService(Context
                            .CONNECTIVITY_SERVICE));
                    String extra = null;
                    final NetworkInfo ni = cm.getActiveNetworkInfo();
                    if (ni != null) {
                        extra = ni.getExtraInfo();
                    }

                    if (extra != null) {
                        extra = extra.trim().toLowerCase();
                        return extra.equals("cmwap") || extra.equals("uniwap") || extra.equals("ctnet") ||
                                extra.equals("ctwap");
                    }
                    return false;
                }
            } catch (Exception e) {
            }
        }
        return false;
    }

    /**
     * Synchronized on the class. Both timeouts are 20000 milliseconds, matching the HTTP manager's
     * defaults, and the returned connection is not yet connected.
     */
    public static synchronized HttpURLConnection openConnection(final Context context, final URL url) throws
            IOException {
        HttpURLConnection connection;
        if (isProxyNetwork(context)) {
            connection = (HttpURLConnection) url.openConnection(new java.net.Proxy(java.net.Proxy.Type.HTTP,
                    new InetSocketAddress(Proxy.getDefaultHost(), Proxy.getDefaultPort())));
        } else {
            connection = (HttpURLConnection) url.openConnection();
        }
        connection.setConnectTimeout(20000);
        connection.setReadTimeout(20000);
        return connection;
    }

    /**
     * Returns null when the context is null, Wi-Fi info is unavailable, the address is empty, or
     * any exception is thrown.
     */
    public static String getMacAddress(Context context) {
        if (context == null) {
            return null;
        }
        try {
            final WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            final WifiInfo info = wifi.getConnectionInfo();
            if (info != null && info.getMacAddress() != null &&
                    info.getMacAddress().length() > 0) {
                return info.getMacAddress();
            }
        } catch (final Exception e) {
        }
        return null;
    }

    public static byte[] compress(byte[] src)throws IOException{
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip=null;
        try {
            gzip = new GZIPOutputStream(out);
            gzip.write(src);
            // finish writes the gzip trailer into out before its bytes are copied; without it the
            // returned array would be incomplete.
            gzip.finish();
            return out.toByteArray();
        }finally {
            out.close();
            if (gzip!=null) {
                gzip.close();
            }
        }
    }

    public static byte[] decompress(byte[] compressed) throws IOException{
        ByteArrayInputStream in = new ByteArrayInputStream(compressed);
        GZIPInputStream gzip = null;
        try {
            // Reads in 1024-byte chunks until end of stream; input that is not gzip makes the
            // constructor throw an IOException.
            gzip = new GZIPInputStream(in,1024);
            byte[] buffer = new byte[1024];
            int offset = -1;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            while ((offset = gzip.read(buffer)) != -1) {
                out.write(buffer, 0, offset);
            }
            return out.toByteArray();
        }finally {
            in.close();
            if (gzip!=null) {
                gzip.close();
            }
        }
    }
}
