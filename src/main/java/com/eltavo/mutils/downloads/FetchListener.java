package com.eltavo.mutils.downloads;

/** The result of a fetch; called off the main thread. */
public interface FetchListener {
    void onFetchedSuccess(StreamOtherInfo info);

    void onFetchedFail(String message);

    /** The site answered with its login page instead of the video. */
    void requireLogin();
}
