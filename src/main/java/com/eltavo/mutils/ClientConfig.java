package com.eltavo.mutils;

/** The client config that the maker's server sends at start. */
public class ClientConfig {
    /** 0 hides the YouTube screen. */
    public int is_accept;
    /** 1 shows no ads. */
    public int is_premium;
    public boolean new_noti;
    public String id_banne_ad_home;
    /** The newest version code of the app; a higher one than this build's shows the update alert. */
    public int new_version;
    public boolean force_update;
}
