/*
 * Builds each request URL from the api_server string resource plus a path, fetches it through
 * Utils.getPage and parses the body as a JSON object. getClientConfig and getNotices block and
 * throw on any failure. getAds runs on its own thread and reports through GetAdsListener. A single
 * shared instance is created lazily under a lock.
 */
package com.eltavo.mutils;

import android.content.Context;
import com.eltavo.easytubevideodownloader.R;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

/** Talks to the maker's server: the client config, the promo ads and the notices. */
public class ApiManager {
    private static ApiManager sharedInstance;

    public static synchronized ApiManager getSharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new ApiManager();
        }
        return sharedInstance;
    }

    private JSONObject get(Context context, String path) throws Exception {
        return new JSONObject(Utils.getPage(context.getString(R.string.api_server) + path, null));
    }

    /** Loads the client config; call it off the main thread. */
    public ClientConfig getClientConfig(Context context) throws Exception {
        JSONObject json = get(context, "/config?package=" + context.getPackageName());
        ClientConfig config = new ClientConfig();
        // Missing keys take defaults: is_accept becomes 1, the other numbers 0, the flags false
        // and the ad id an empty string. So {} gives is_accept 1 and is_premium 0.
        config.is_accept = json.optInt("is_accept", 1);
        config.is_premium = json.optInt("is_premium");
        config.new_noti = json.optBoolean("new_noti");
        config.id_banne_ad_home = json.optString("id_banne_ad_home");
        config.new_version = json.optInt("new_version");
        config.force_update = json.optBoolean("force_update");
        return config;
    }

    /** Loads the notices; call it off the main thread. */
    public List<Notify> getNotices(Context context) throws Exception {
        // A body without a "notices" array throws. Fields missing from a notice become empty
        // strings.
        JSONArray array = get(context, "/notices").getJSONArray("notices");
        List<Notify> notices = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.getJSONObject(i);
            Notify notify = new Notify();
            notify.title = json.optString("title");
            notify.message = json.optString("message");
            notify.date = json.optString("date");
            notify.link = json.optString("link");
            notices.add(notify);
        }
        return notices;
    }

    /** Loads the promo of that type on a background thread and reports it to the listener. */
    public void getAds(Context context, String type, GetAdsListener listener) {
        new Thread(() -> {
            GetAdsResult result = new GetAdsResult();
            try {
                JSONObject json = get(context, "/ads?type=" + type);
                result.url_image_cads = json.getString("url_image_cads");
                result.link_app_cads = json.getString("link_app_cads");
            } catch (Exception e) {
                // Network, parse and missing-key errors all end here. The listener gets exactly
                // one call, on this background thread rather than the main thread.
                listener.getAdsFail();
                return;
            }
            listener.getAdsSuccess(result);
        }).start();
    }
}
