package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

/**
 * Stand-in for the ads SDK's interstitial load callback (the SDK is not served here).
 */
public abstract class InterstitialAdLoadCallback {

    /** The interstitial failed to load. */
    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    /** The interstitial has loaded. */
    public void onAdLoaded(InterstitialAd interstitialAd) {
    }
}
