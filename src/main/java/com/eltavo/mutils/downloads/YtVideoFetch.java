/*
 * Fetches a YouTube watch page on a background thread and cuts out the JSON assigned to
 * ytInitialPlayerResponse. From that JSON it reads the title, the last listed thumbnail, and each
 * entry of streamingData.formats as a stream named by its quality label and ranked by height.
 */
package com.eltavo.mutils.downloads;

import android.content.Context;
import android.net.Uri;
import com.eltavo.mutils.Utils;
import org.json.JSONArray;
import org.json.JSONObject;

/** Reads a YouTube watch page's player response: the streams that carry video and audio together. */
public class YtVideoFetch {
    public static void getVideo(Context context, String url, FetchListener listener) {
        Utils.fetchAsync(listener, () -> {
            Uri uri = Uri.parse(url);
            // Short links carry the id as their path, as in "youtu.be/abc". Other links carry it
            // in the v parameter.
            String id = "youtu.be".equals(uri.getHost()) ? uri.getLastPathSegment() : uri.getQueryParameter("v");
            String page = Utils.getPage("https://www.youtube.com/watch?v=" + id, null);
            String marker = "var ytInitialPlayerResponse = ";
            // The JSON runs from just after the marker to the next ";</script>". If the marker or
            // that end is missing, the substring or parse throws, and the listener hears that no
            // video was found.
            int start = page.indexOf(marker) + marker.length();
            JSONObject player = new JSONObject(page.substring(start, page.indexOf(";</script>", start)));
            JSONObject details = player.getJSONObject("videoDetails");
            JSONArray thumbs = details.getJSONObject("thumbnail").getJSONArray("thumbnails");
            StreamOtherInfo info = new StreamOtherInfo(DownloadType.YOUTUBE, details.getString("title"),
                    thumbs.getJSONObject(thumbs.length() - 1).getString("url"));
            // Only "formats" is read, not the other stream lists of streamingData.
            JSONArray formats = player.getJSONObject("streamingData").getJSONArray("formats");
            for (int i = 0; i < formats.length(); i++) {
                JSONObject format = formats.getJSONObject(i);
                info.add(format.getString("url"), format.getString("qualityLabel"), format.getInt("height"));
            }
            return info;
        });
    }
}
