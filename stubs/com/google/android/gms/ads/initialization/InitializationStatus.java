package com.google.android.gms.ads.initialization;

/**
 * Stand-in for the ads SDK's initialisation status (the SDK is not served here).
 */
public final class InitializationStatus {
}
