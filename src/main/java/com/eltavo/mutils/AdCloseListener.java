/*
 * Callback of a full-screen ad request, for a closed ad or no ad.
 */
package com.eltavo.mutils;

public interface AdCloseListener {
    void onAdClose();

    void onNoAd();
}
