package com.facebook.ads;

// Stand-in for Facebook Audience Network's AdError: the code and message of a failed load.
public class AdError {

    /**
     * The only answer of the stand-in: the network had no ad to give.
     */
    public static final AdError NO_FILL = new AdError(1001, "No fill");

    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
