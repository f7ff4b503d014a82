package com.google.android.gms.ads;

/**
 * Stand-in for the ads SDK's load error (the SDK is not served here).
 */
public class LoadAdError extends AdError {

    /**
     * There is no error code or response info here.
     */
    public LoadAdError(String message) {
        super(message);
    }
}
