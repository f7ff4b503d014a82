package com.android.billingclient.api;

/**
 * Stand-in for the billing library's acknowledge parameters (not served here).
 */
public final class AcknowledgePurchaseParams {
    private final String purchaseToken;

    private AcknowledgePurchaseParams(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    /** A new builder. */
    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private String purchaseToken;

        /** Sets the purchase token. */
        public Builder setPurchaseToken(String purchaseToken) {
            this.purchaseToken = purchaseToken;
            return this;
        }

        /** Builds the parameters. */
        public AcknowledgePurchaseParams build() {
            // This builds even when no token is set, whereas the library's build throws when the
            // purchase token is missing.
            return new AcknowledgePurchaseParams(purchaseToken);
        }
    }
}
