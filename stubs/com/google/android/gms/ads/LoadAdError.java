// Stand-in for the ad SDK's LoadAdError (the SDK is not served here).
package com.google.android.gms.ads;

public final class LoadAdError {
}
