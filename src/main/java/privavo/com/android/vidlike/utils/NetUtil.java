/*
 * Builds the downloader server's URLs from a system property and answers network questions from
 * Android's connectivity service. getBaseUrl is the one source of the server address, and
 * AGREEMENT_URL and getUserTeachUrl append fixed page paths to it. Every connectivity check goes
 * through getActiveNetworkInfo, which yields null when there is no application context or no
 * service, and each check treats null as not connected. isUrlHttpOk stands apart: it makes a real
 * HEAD request and blocks until the server answers or the timeouts pass.
 */
package privavo.com.android.vidlike.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import oversea.com.android.app.core.base.CoreApplication;
import oversea.com.android.app.core.log.LogPool;

/**
 * Network state and the downloader server's addresses.
 */
public class NetUtil {
    private static final String TAG = "OverSeaLog_NetUtil";

    /**
     * The downloader server is a setting: the system property vidlike.server.url, by default a
     * server on this machine (see the server stand-in in stubs/).
     */
    public static final String SERVER_URL_PROPERTY = "vidlike.server.url";
    private static final String DEFAULT_SERVER_URL = "http://localhost:8090/";

    /**
     * Computed once when the class loads, so a later change to the property does not reach it,
     * while getBaseUrl reads the property anew on every call; the two constants getBaseUrl needs
     * are compile-time constants, so they are already set when this initialiser runs.
     */
    public static final String AGREEMENT_URL = getBaseUrl() + "h5/agreement.html";

    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_MOBILE = 2;
    public static final int NETWORK_OTHER = 3;

    /**
     * Base url of the downloader server, always ending with "/".
     */
    public static String getBaseUrl() {
        String url = System.getProperty(SERVER_URL_PROPERTY);
        if (TextUtils.isEmpty(url)) {
            url = DEFAULT_SERVER_URL;
        }
        // Guarantees the trailing slash that callers rely on, so base plus "h5/..." never joins
        // two path parts without a separator; a value already ending in a slash is kept as it is.
        if (!url.endsWith("/")) {
            url += "/";
        }
        return url;
    }

    /**
     * Tutorial page of the help screen: 1 novice, 2 Facebook, 3 TikTok, 4 lock background,
     * 5 notifications, in the app language.
     */
    public static String getUserTeachUrl(int type, String language) {
        // A null or empty language becomes "default"; for example type 2 with no language gives
        // the base followed by h5/teach.html?type=2&lang=default.
        String lang = TextUtils.isEmpty(language) ? "default" : language;
        return getBaseUrl() + "h5/teach.html?type=" + type + "&lang=" + lang;
    }

    private static NetworkInfo getActiveNetworkInfo() {
        Context context = CoreApplication.getInstance();
        if (context == null) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return null;
        }
        return manager.getActiveNetworkInfo();
    }

    public static boolean isNetworkConnected() {
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isWifiConented() {
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isMobileConented() {
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * 0 no network, 1 Wi-Fi, 2 mobile data, 3 any other network.
     */
    public static int getNetworkType() {
        NetworkInfo info = getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NETWORK_WIFI;
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return NETWORK_MOBILE;
        }
        return NETWORK_OTHER;
    }

    /**
     * Asks for the url and returns the HTTP response code, or -1 when it cannot be reached. With
     * setHeader the request carries a browser user agent and the site as referer, which some
     * servers need before they answer 200 instead of 403.
     */
    public static int isUrlHttpOk(String url, boolean setHeader) {
        if (TextUtils.isEmpty(url)) {
            return -1;
        }
        HttpURLConnection conn = null;
        try {
            // A malformed url throws MalformedURLException, which is an IOException, so it also
            // ends in -1 through the catch below.
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            // HEAD asks for the status line and headers without the body, so checking a large
            // video link does not download it.
            conn.setRequestMethod("HEAD");
            if (setHeader) {
                conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Linux; Android 10) AppleWebKit/537.36 "
                        + "(KHTML, like Gecko) Chrome/80.0.3987.99 Mobile Safari/537.36");
                URL u = new URL(url);
                // The referer keeps only the url's scheme and host, dropping port, path and query.
                conn.setRequestProperty("Referer", u.getProtocol() + "://" + u.getHost() + "/");
            }
            // Whatever status is reached is returned unchanged, 404 or 500 included, so callers
            // compare it with 200 themselves; connecting and reading each wait up to 15 seconds,
            // and the call blocks meanwhile.
            return conn.getResponseCode();
        } catch (IOException e) {
            LogPool.e(TAG, "isUrlHttpOk error:" + e.getMessage());
            return -1;
        } finally {
            // Runs on success and failure alike, so the connection is always released.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
