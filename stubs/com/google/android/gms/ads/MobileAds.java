package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * Stand-in for the ads SDK's entry point (the SDK is not served here): initialising completes at
 * once, with no network call.
 */
public final class MobileAds {

    private MobileAds() {
    }

    /** Initialises the SDK; the listener hears of it on the main thread. */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // The status carries no adapter states, whereas the SDK reports each adapter's state.
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete(new InitializationStatus()));
    }

    /** Mutes the app's ads; the stand-in plays no ad sound. */
    public static void setAppMuted(boolean muted) {
    }

    /** Sets the request configuration; the stand-in's requests carry none. */
    public static void setRequestConfiguration(RequestConfiguration configuration) {
    }
}
