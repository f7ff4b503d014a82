package com.google.android.gms.ads;

/**
 * Stand-in for the ads SDK's error (the SDK is not served here).
 */
public class AdError {
    /**
     * Only a message here; the SDK's error also has a code.
     */
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    /** The error's message. */
    public String getMessage() {
        return message;
    }
}
