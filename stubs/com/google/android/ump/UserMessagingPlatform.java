package com.google.android.ump;

import android.content.Context;

/**
 * Stand-in for the User Messaging Platform's entry point (not served here). It holds the one
 * consent information and loads a form only while one is available.
 */
public final class UserMessagingPlatform {
    private static final ConsentInformation information = new ConsentInformation();

    private UserMessagingPlatform() {
    }

    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm form);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError formError);
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return information;
    }

    /** Without an available form the load fails as an invalid operation (3). */
    public static void loadConsentForm(Context context,
            OnConsentFormLoadSuccessListener successListener,
            OnConsentFormLoadFailureListener failureListener) {
        // Listeners run at once on the calling thread, unlike the UMP, which loads the form over
        // the network and answers later.
        if (information.isConsentFormAvailable()) {
            successListener.onConsentFormLoadSuccess(new ConsentForm(information));
        } else {
            failureListener.onConsentFormLoadFailure(new FormError(3));
        }
    }
}
