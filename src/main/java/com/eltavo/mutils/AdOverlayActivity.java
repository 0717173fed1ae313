package com.eltavo.mutils;

import androidx.appcompat.app.AppCompatActivity;

/** The base of every screen: knows whether it is in front, and asks for open and full-screen ads. */
public abstract class AdOverlayActivity extends AppCompatActivity {
    protected boolean activityVisible;

    /** Whether this screen may show an open ad when it comes to the front. */
    protected abstract boolean isShowOpenAds();

    @Override
    protected void onResume() {
        super.onResume();
        activityVisible = true;
        if (isShowOpenAds()) {
            AdsManager.getInstance().showOpenAds(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        activityVisible = false;
    }

    public void showInterstitialAds(AdCloseListener listener) {
        if (!AdsManager.getInstance().isHaveFullAds()) {
            listener.onNoAd();
        }
    }
}
