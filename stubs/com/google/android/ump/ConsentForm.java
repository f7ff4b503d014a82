package com.google.android.ump;

import android.app.Activity;

/**
 * Stand-in for the User Messaging Platform's consent form (not served here): a shown form closes
 * at once, and consent is then obtained.
 */
public final class ConsentForm {
    private final ConsentInformation information;

    ConsentForm(ConsentInformation information) {
        this.information = information;
    }

    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }

    /**
     * The activity goes unused here, whereas the library draws its form over it.
     */
    public void show(Activity activity, OnConsentFormDismissedListener listener) {
        information.setConsentStatus(3);
        listener.onConsentFormDismissed(null);
    }
}
