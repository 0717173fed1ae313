/*
 * Reports a promo banner fetch: success carries the banner, failure carries nothing.
 */
package com.eltavo.mutils;

public interface GetAdsListener {
    void getAdsSuccess(GetAdsResult result);

    void getAdsFail();
}
