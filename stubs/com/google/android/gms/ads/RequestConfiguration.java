package com.google.android.gms.ads;

import java.util.List;

/**
 * Stand-in for the ads SDK's request configuration (the SDK is not served here).
 */
public final class RequestConfiguration {

    private RequestConfiguration() {
    }

    public static final class Builder {

        /** Sets the test device ids; the stand-in has no devices to tell apart. */
        public Builder setTestDeviceIds(List<String> testDeviceIds) {
            return this;
        }

        /** Builds the configuration. */
        public RequestConfiguration build() {
            // The built configuration keeps no settings, whereas the SDK's can be read back.
            return new RequestConfiguration();
        }
    }
}
