// Stand-in for the ad SDK's AdSize (the SDK is not served here): only the size the app asks for.
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize LARGE_BANNER = new AdSize();

    private AdSize() {
    }
}
