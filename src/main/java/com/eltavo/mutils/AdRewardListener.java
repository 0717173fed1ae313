/*
 * Callback of a reward ad, for a granted reward or no ad available.
 */
package com.eltavo.mutils;

public interface AdRewardListener {
    void onRewarded();

    void onAdNotAvailable();
}
