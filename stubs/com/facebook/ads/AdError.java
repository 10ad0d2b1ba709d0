// Plain stand-in for the ad service (it cannot be reached here): no ad content; every load succeeds.
package com.facebook.ads;

/** Why an ad failed to load. */
public class AdError {
    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getErrorCode() {
        return code;
    }

    public String getErrorMessage() {
        return message;
    }
}
