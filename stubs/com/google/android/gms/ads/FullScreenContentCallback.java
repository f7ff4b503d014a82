package com.google.android.gms.ads;

/**
 * Stand-in for the ads SDK's full-screen content callback (the SDK is not served here).
 */
public abstract class FullScreenContentCallback {

    /** The ad was clicked. */
    public void onAdClicked() {
    }

    /** The ad was shown. */
    public void onAdShowedFullScreenContent() {
    }

    /** The ad failed to show. */
    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    /** The ad was dismissed. */
    public void onAdDismissedFullScreenContent() {
    }
}
