/*
 * Fetches a Dailymotion video's player metadata on a background thread through Utils.fetchAsync
 * and turns it into a StreamOtherInfo. The title and one thumbnail come from the metadata. Every
 * MP4 stream under each height key of its qualities object is added as a stream.
 */
package com.eltavo.mutils.downloads;

import android.net.Uri;
import com.eltavo.mutils.Utils;
import java.util.Iterator;
import org.json.JSONArray;
import org.json.JSONObject;

/** Reads a Dailymotion video's player metadata: its MP4 streams by height. */
public class DailymtVideoFetch {
    public static void getVideo(String url, FetchListener listener) {
        Utils.fetchAsync(listener, () -> {
            // The id is the last path segment up to its first underscore, so
            // ".../video/x8abc_my-clip" gives "x8abc". A link with no path segment throws here,
            // and fetchAsync reports that as no video found.
            String id = Uri.parse(url).getLastPathSegment().split("_")[0];
            JSONObject meta = new JSONObject(Utils.getPage("https://www.dailymotion.com/player/metadata/video/" + id, null));
            JSONObject thumbs = meta.getJSONObject("thumbnails");
            // The thumbnail is the value of whichever key the thumbnails object yields first.
            StreamOtherInfo info = new StreamOtherInfo(DownloadType.DAILYMOTION, meta.getString("title"),
                    thumbs.getString(thumbs.keys().next()));
            JSONObject qualities = meta.getJSONObject("qualities");
            for (Iterator<String> keys = qualities.keys(); keys.hasNext(); ) {
                String height = keys.next();
                JSONArray streams = qualities.getJSONArray(height);
                for (int i = 0; i < streams.length(); i++) {
                    if ("video/mp4".equals(streams.getJSONObject(i).getString("type"))) {
                        // Each key must be a whole number of pixels, so key "720" gives a stream
                        // named "720p" with height 720. Any other key throws
                        // NumberFormatException, and the whole fetch fails.
                        info.add(streams.getJSONObject(i).getString("url"), height + "p", Integer.parseInt(height));
                    }
                }
            }
            return info;
        });
    }
}
