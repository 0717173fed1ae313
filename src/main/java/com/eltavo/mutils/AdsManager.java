package com.eltavo.mutils;

import android.app.Activity;

/**
 * Holds the client config and answers for the ads. Open, full-screen and reward ads are an ad
 * service that is not rebuilt here: none is ever available, and callers take their no-ad path.
 */
public class AdsManager {
    private static AdsManager instance;
    private ClientConfig client;
    private boolean doNotShowOpen;

    public static synchronized AdsManager getInstance() {
        if (instance == null) {
            instance = new AdsManager();
        }
        return instance;
    }

    public ClientConfig getClient() {
        return client;
    }

    public void setClient(ClientConfig client) {
        this.client = client;
    }

    /** The next return to the app shows no open ad, as the user left for the store on purpose. */
    public void setDoNotShowOpen() {
        doNotShowOpen = true;
    }

    /** Shows an open ad unless one was held back; the open-ad service is not rebuilt, so none shows. */
    public void showOpenAds(Activity activity) {
        doNotShowOpen = false;
    }

    public boolean isHaveRewardAds() {
        return false;
    }

    public boolean isHaveFullAds() {
        return false;
    }

    public void showRewardVideoAds(Activity activity, AdRewardListener listener) {
        listener.onAdNotAvailable();
    }
}
