package com.eltavo.mutils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import com.eltavo.mutils.downloads.DownloadType;
import com.eltavo.mutils.downloads.FetchListener;
import com.eltavo.mutils.downloads.StreamOtherInfo;
import com.eltavo.stubs.Store;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONObject;

public class Utils {
    /**
     * JVM system property: when set, every https request of the app goes to that address instead,
     * with the host as the first path segment (https://www.vimeo.com/1 -> VALUE/www.vimeo.com/1).
     */
    public static final String REDIRECT_PROPERTY = "mutils.redirect";
    public static final String PREMIUM_PRODUCT = "premium_version";

    public static DownloadType getDownloadType(String url) {
        String host;
        try {
            host = url == null ? null : new URI(url.trim()).getHost();
        } catch (URISyntaxException e) {
            return DownloadType.OTHER;
        }
        if (host == null) {
            return DownloadType.OTHER;
        }
        host = host.toLowerCase(Locale.ROOT);
        if (isHost(host, "facebook.com") || isHost(host, "fb.watch")) {
            return DownloadType.FACEBOOK;
        } else if (isHost(host, "instagram.com")) {
            return DownloadType.INSTA;
        } else if (isHost(host, "tiktok.com")) {
            return DownloadType.TIKTOK;
        } else if (isHost(host, "youtube.com") || isHost(host, "youtu.be")) {
            return DownloadType.YOUTUBE;
        } else if (isHost(host, "twitter.com") || isHost(host, "x.com")) {
            return DownloadType.TWITTER;
        } else if (isHost(host, "dailymotion.com") || isHost(host, "dai.ly")) {
            return DownloadType.DAILYMOTION;
        } else if (isHost(host, "vimeo.com")) {
            return DownloadType.VIMEO;
        }
        return DownloadType.OTHER;
    }

    private static boolean isHost(String host, String domain) {
        return host.equals(domain) || host.endsWith("." + domain);
    }

    /** A key made once per install and kept, for the user to quote to support. */
    public static String getLicenseKey(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String key = prefs.getString("license_key", null);
        if (key == null) {
            key = UUID.randomUUID().toString();
            prefs.edit().putString("license_key", key).apply();
        }
        return key;
    }

    /** Whether the store has confirmed the purchase of the Pro Version. */
    public static boolean isPurchasedPremiumVersion(Context context) {
        return Store.isPurchased(PREMIUM_PRODUCT);
    }

    public static void logDebug(Class<?> cls, String message) {
        Log.d(cls.getSimpleName(), message);
    }

    /** Opens a GET request, sent to the stand-in set by REDIRECT_PROPERTY when it is set. */
    public static HttpURLConnection open(String url, String cookie) throws IOException {
        String redirect = System.getProperty(REDIRECT_PROPERTY);
        if (redirect != null && url.startsWith("https://")) {
            url = redirect + "/" + url.substring("https://".length());
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Linux; Android 14) Mobile");
        if (cookie != null) {
            connection.setRequestProperty("Cookie", cookie);
        }
        return connection;
    }

    /** The body of a page; FileNotFoundException when the server has no such page. */
    public static String getPage(String url, String cookie) throws IOException {
        HttpURLConnection connection = open(url, cookie);
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            connection.disconnect();
        }
    }

    /** The first JSON string value of key in a page, unescaped, or null. */
    public static String jsonValue(String page, String key) throws Exception {
        Matcher m = Pattern.compile("\"" + Pattern.quote(key) + "\":\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(page);
        return m.find() ? new JSONObject("{\"v\":\"" + m.group(1) + "\"}").getString("v") : null;
    }

    /** The content of a page's meta tag with that property, or null. */
    public static String metaContent(String page, String property) {
        Matcher m = Pattern.compile("<meta property=\"" + Pattern.quote(property) + "\" content=\"([^\"]*)\"").matcher(page);
        return m.find() ? Html.fromHtml(m.group(1)).toString() : null;
    }

    /**
     * Runs a fetch off the main thread and reports it to the listener: a null result means the
     * site answered with its login page.
     */
    public static void fetchAsync(FetchListener listener, Callable<StreamOtherInfo> fetch) {
        new Thread(() -> {
            StreamOtherInfo info;
            try {
                info = fetch.call();
            } catch (FileNotFoundException e) {
                listener.onFetchedFail("Video not found!");
                return;
            } catch (IOException e) {
                listener.onFetchedFail("Network error, please check your connection!");
                return;
            } catch (Exception e) {
                listener.onFetchedFail("Can not find any video in this link!");
                return;
            }
            if (info == null) {
                listener.requireLogin();
            } else if (info.urls_stream.isEmpty()) {
                listener.onFetchedFail("Can not find any video in this link!");
            } else {
                listener.onFetchedSuccess(info);
            }
        }).start();
    }
}
