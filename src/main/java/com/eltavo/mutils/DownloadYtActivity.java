/*
 * Subclasses name their site through getDownloadType. Both download methods pick one VideoDetail,
 * pass through showInterstitialAds, and open DownloadOtherDialog with the stream URL, the title
 * and that type. fetchTiktokVideo runs through Utils.fetchAsync and builds a one-stream
 * StreamOtherInfo from the JSON embedded in a TikTok page.
 */
package com.eltavo.mutils;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import com.eltavo.mutils.downloads.DownloadType;
import com.eltavo.mutils.downloads.FetchListener;
import com.eltavo.mutils.downloads.StreamOtherInfo;
import com.eltavo.mutils.downloads.VideoDetail;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.json.JSONObject;

/** A screen that fetches videos of one site and downloads their streams. */
public abstract class DownloadYtActivity extends AdOverlayActivity {
    protected SharedPreferences mPrefs;

    /** The site this screen serves. */
    public abstract DownloadType getDownloadType();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
    }

    /** Downloads the stream at that position. */
    public void downloadOtherSite(StreamOtherInfo info, int position) {
        // The position indexes urls_stream as given, unsorted, and a position outside the list
        // throws.
        showDownloadDialog(info.urls_stream.get(position), info.title_file);
    }

    /** Downloads the best stream with video and audio at position 0, the smallest at 1. */
    public void downloadYoutube(StreamOtherInfo info, int position) {
        List<VideoDetail> streams = new ArrayList<>(info.urls_stream);
        Collections.sort(streams, (a, b) -> Integer.compare(b.quality.height, a.quality.height));
        // Sorts a copy by height, tallest first, and leaves info untouched. With heights 360, 1080
        // and 720, position 0 gives 1080 and any other position gives 360. An empty list throws.
        showDownloadDialog(streams.get(position == 0 ? 0 : streams.size() - 1), info.title_file);
    }

    private void showDownloadDialog(VideoDetail stream, String title) {
        showInterstitialAds(new AdCloseListener() {
            @Override
            public void onAdClose() {
                // A closed ad leads to the same dialog as no ad at all.
                onNoAd();
            }

            @Override
            public void onNoAd() {
                DownloadOtherDialog dialog = DownloadOtherDialog.newInstance(DownloadYtActivity.this);
                dialog.setInfo(stream.url, title, null, getDownloadType());
                dialog.show(getSupportFragmentManager(), "downloadOtherDialog");
            }
        });
    }

    /** Fetches a TikTok video page and lists its stream. */
    public void fetchTiktokVideo(String url, FetchListener listener) {
        Utils.fetchAsync(listener, () -> {
            String page = Utils.getPage(url, null);
            String marker = "<script id=\"__UNIVERSAL_DATA_FOR_REHYDRATION__\" type=\"application/json\">";
            // If the marker is absent, indexOf gives -1, so start falls one character before the
            // marker's length. Parsing then throws.
            int start = page.indexOf(marker) + marker.length();
            JSONObject item = new JSONObject(page.substring(start, page.indexOf("</script>", start)))
                    .getJSONObject("__DEFAULT_SCOPE__").getJSONObject("webapp.video-detail")
                    .getJSONObject("itemInfo").getJSONObject("itemStruct");
            JSONObject video = item.getJSONObject("video");
            StreamOtherInfo info = new StreamOtherInfo(DownloadType.TIKTOK, item.getString("desc"), video.getString("cover"));
            // The label is the height plus "p", so 1080 becomes "1080p".
            info.add(video.getString("playAddr"), video.getInt("height") + "p", video.getInt("height"));
            return info;
        });
    }
}
