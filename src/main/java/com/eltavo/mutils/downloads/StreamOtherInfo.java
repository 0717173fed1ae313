/*
 * A fetched video that the fetchers fill in: its site, title, thumbnail and list of streams.
 * Streams keep the order in which they were added.
 */
package com.eltavo.mutils.downloads;

import java.util.ArrayList;
import java.util.List;

/** A fetched video: its title, thumbnail and streams. */
public class StreamOtherInfo {
    public final DownloadType url_type;
    public final String title_file;
    public final String url_thumb;
    public final List<VideoDetail> urls_stream = new ArrayList<>();

    public StreamOtherInfo(DownloadType type, String title, String thumb) {
        this.url_type = type;
        this.title_file = title;
        this.url_thumb = thumb;
    }

    /**
     * Each stream is given the video's own thumbnail. For example, add(u, "HD", 720) appends a
     * VideoDetail with quality "HD" and height 720.
     */
    public void add(String url, String qualityName, int height) {
        urls_stream.add(new VideoDetail(url, url_thumb, new VideoDetail.Quality(qualityName, height)));
    }
}
