package com.google.android.ump;

/**
 * Stand-in for the User Messaging Platform's request parameters (not served here).
 */
public final class ConsentRequestParameters {

    private ConsentRequestParameters() {
    }

    public static final class Builder {

        /** The stand-in asks no server, so the app id is not sent anywhere. */
        public Builder setAdMobAppId(String appId) {
            return this;
        }

        public ConsentRequestParameters build() {
            // The parameters keep nothing from the builder, unlike the library's.
            return new ConsentRequestParameters();
        }
    }
}
