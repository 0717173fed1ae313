/*
 * Fetches a Vimeo video's player config on a background thread through fetchAsync. It reads the
 * title and one thumbnail from the video object, and every progressive file as a stream with its
 * own quality name and height.
 */
package com.eltavo.mutils.downloads;

import android.net.Uri;
import com.eltavo.mutils.Utils;
import org.json.JSONArray;
import org.json.JSONObject;

/** Reads a Vimeo video's player config: its progressive streams. */
public class VimeoVideoFetch {
    public static void getVideo(String url, FetchListener listener) {
        Utils.fetchAsync(listener, () -> {
            // The id is the last path segment, so "vimeo.com/12345" gives "12345".
            String id = Uri.parse(url).getLastPathSegment();
            JSONObject config = new JSONObject(Utils.getPage("https://player.vimeo.com/video/" + id + "/config", null));
            JSONObject video = config.getJSONObject("video");
            JSONObject thumbs = video.getJSONObject("thumbs");
            // The thumbnail is the value of whichever key the thumbs object yields first.
            StreamOtherInfo info = new StreamOtherInfo(DownloadType.VIMEO, video.getString("title"),
                    thumbs.getString(thumbs.keys().next()));
            // A config without progressive files throws here, and fetchAsync reports that no video
            // was found.
            JSONArray files = config.getJSONObject("request").getJSONObject("files").getJSONArray("progressive");
            for (int i = 0; i < files.length(); i++) {
                JSONObject file = files.getJSONObject(i);
                info.add(file.getString("url"), file.getString("quality"), file.getInt("height"));
            }
            return info;
        });
    }
}
