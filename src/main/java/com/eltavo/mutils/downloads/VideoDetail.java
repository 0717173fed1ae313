/*
 * One stream of a video, with its address, thumbnail and a quality holding a display name and a
 * number for ranking.
 */
package com.eltavo.mutils.downloads;

/** One stream of a video. */
public class VideoDetail {
    public final String url;
    public final String url_thumb;
    public final Quality quality;

    public VideoDetail(String url, String urlThumb, Quality quality) {
        this.url = url;
        this.url_thumb = urlThumb;
        this.quality = quality;
    }

    /**
     * The fetchers fill height with pixel height, except TwitterVideoFetch, which puts the bitrate
     * there.
     */
    public static class Quality {
        public final String name;
        /** Larger is better. */
        public final int height;

        public Quality(String name, int height) {
            this.name = name;
            this.height = height;
        }
    }
}
