/*
 * The site of a link, as Utils.getDownloadType picks it from the host.
 */
package com.eltavo.mutils.downloads;

public enum DownloadType {
    OTHER, FACEBOOK, INSTA, TIKTOK, YOUTUBE, TWITTER, DAILYMOTION, VIMEO
}
