/*
 * Fetches a Facebook video page with the browser cookies for facebook.com and reads its HD and SD
 * stream addresses from JSON inside the page. Title and thumbnail come from the page's og meta
 * tags.
 */
package com.eltavo.mutils.downloads;

import android.webkit.CookieManager;
import com.eltavo.mutils.Utils;

/** Reads a Facebook video page, with the cookies that the login screen left. */
public class FbVideoFetch {
    public static void getVideo(String url, FetchListener listener) {
        Utils.fetchAsync(listener, () -> {
            String page = Utils.getPage(url, CookieManager.getInstance().getCookie("https://www.facebook.com"));
            // A page holding the login form means the cookies carry no session. Returning null
            // makes fetchAsync call requireLogin.
            if (page.contains("id=\"login_form\"")) {
                return null;
            }
            StreamOtherInfo info = new StreamOtherInfo(DownloadType.FACEBOOK,
                    Utils.metaContent(page, "og:title"), Utils.metaContent(page, "og:image"));
            String hd = Utils.jsonValue(page, "playable_url_quality_hd");
            String sd = Utils.jsonValue(page, "playable_url");
            // HD is added before SD, so it comes first in the list. If neither key is found, the
            // list stays empty and the listener hears that no video was found.
            if (hd != null) {
                info.add(hd, "HD", 720);
            }
            if (sd != null) {
                info.add(sd, "SD", 360);
            }
            return info;
        });
    }
}
