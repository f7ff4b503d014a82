package com.google.android.gms.ads.initialization;

/**
 * Stand-in for the ads SDK's initialisation listener (the SDK is not served here).
 */
public interface OnInitializationCompleteListener {

    /** Initialising has completed. */
    void onInitializationComplete(InitializationStatus status);
}
