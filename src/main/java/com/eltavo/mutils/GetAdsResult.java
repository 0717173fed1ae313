package com.eltavo.mutils;

/** A promo banner from the maker's server: its image and the store id of the promoted app. */
public class GetAdsResult {
    public String url_image_cads;
    public String link_app_cads;
}
