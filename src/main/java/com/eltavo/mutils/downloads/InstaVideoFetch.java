/*
 * Fetches an Instagram post as JSON through its "__a=1" query, sending the browser cookies for
 * instagram.com. It reads the first item's caption, its first image candidate as thumbnail and
 * every video version as a stream named by its height. fetchAsync runs this on a background
 * thread.
 */
package com.eltavo.mutils.downloads;

import android.webkit.CookieManager;
import com.eltavo.mutils.Utils;
import org.json.JSONArray;
import org.json.JSONObject;

/** Reads an Instagram post's JSON, with the session cookie that the login screen left. */
public class InstaVideoFetch {
    public static void getVideo(String url, FetchListener listener) {
        Utils.fetchAsync(listener, () -> {
            // The query of a shared link is dropped before the post's own is added. For example,
            // ".../p/abc?igsh=1" becomes ".../p/abc/?__a=1&__d=dis".
            String post = url.split("\\?")[0];
            String body = Utils.getPage((post.endsWith("/") ? post : post + "/") + "?__a=1&__d=dis",
                    CookieManager.getInstance().getCookie("https://www.instagram.com"));
            // Without a session the reply is not JSON, so a body that does not start with a brace
            // returns null and leads to requireLogin.
            if (!body.trim().startsWith("{")) {
                return null;
            }
            JSONObject item = new JSONObject(body).getJSONArray("items").getJSONObject(0);
            // A post without a caption gets the title "Instagram video".
            JSONObject caption = item.optJSONObject("caption");
            StreamOtherInfo info = new StreamOtherInfo(DownloadType.INSTA,
                    caption != null ? caption.getString("text") : "Instagram video",
                    item.getJSONObject("image_versions2").getJSONArray("candidates").getJSONObject(0).getString("url"));
            // A post with no video_versions throws here, and the listener hears that no video was
            // found.
            JSONArray versions = item.getJSONArray("video_versions");
            for (int i = 0; i < versions.length(); i++) {
                JSONObject version = versions.getJSONObject(i);
                info.add(version.getString("url"), version.getInt("height") + "p", version.getInt("height"));
            }
            return info;
        });
    }
}
