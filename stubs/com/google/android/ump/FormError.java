package com.google.android.ump;

/**
 * Stand-in for the User Messaging Platform's form error (not served here): codes 1 internal,
 * 2 internet, 3 invalid operation, 4 timeout.
 */
public final class FormError {
    /**
     * Unlike UMP's FormError, this keeps no message.
     */
    private final int errorCode;

    FormError(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
