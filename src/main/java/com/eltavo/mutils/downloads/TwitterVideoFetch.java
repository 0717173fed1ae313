/*
 * Reads a tweet's JSON from the syndication endpoint on a background thread through fetchAsync. It
 * turns the MP4 variants of the tweet's first media entry into streams that are ranked by bitrate.
 */
package com.eltavo.mutils.downloads;

import android.net.Uri;
import com.eltavo.mutils.Utils;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

/** Reads a tweet through the syndication endpoint that embedded tweets use. */
public class TwitterVideoFetch {
    public static void getVideo(String url, FetchListener listener) {
        Utils.fetchAsync(listener, () -> {
            List<String> path = Uri.parse(url).getPathSegments();
            // The id is the segment after "status", so "/user/status/123" gives "123". With no
            // "status" segment, indexOf gives -1 and the first segment is taken.
            String id = path.get(path.indexOf("status") + 1);
            JSONObject tweet = new JSONObject(Utils.getPage("https://cdn.syndication.twimg.com/tweet-result?id=" + id, null));
            // Only the first media entry is read. A tweet without media throws, and the listener
            // hears that no video was found.
            JSONObject media = tweet.getJSONArray("mediaDetails").getJSONObject(0);
            StreamOtherInfo info = new StreamOtherInfo(DownloadType.TWITTER, tweet.getString("text"), media.getString("media_url_https"));
            JSONArray variants = media.getJSONObject("video_info").getJSONArray("variants");
            for (int i = 0; i < variants.length(); i++) {
                JSONObject variant = variants.getJSONObject(i);
                if ("video/mp4".equals(variant.getString("content_type"))) {
                    int bitrate = variant.getInt("bitrate");
                    // The bitrate stands in the height slot so that larger still means better. For
                    // example, 832000 gives the name "832 kbps". Variants that are not MP4 are
                    // skipped.
                    info.add(variant.getString("url"), bitrate / 1000 + " kbps", bitrate);
                }
            }
            return info;
        });
    }
}
