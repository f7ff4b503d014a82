package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the ads SDK's banner size (the SDK is not served here).
 */
public final class AdSize {

    private AdSize() {
    }

    /** The adaptive banner size for a width in dp. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int widthDp) {
        // The returned size holds no width or height, unlike the SDK's.
        return new AdSize();
    }
}
