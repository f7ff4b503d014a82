package com.google.android.gms.ads;

/**
 * Stand-in for the ads SDK's banner listener (the SDK is not served here).
 */
public abstract class AdListener {

    /** The ad has loaded. */
    public void onAdLoaded() {
    }
}
