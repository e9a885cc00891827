/*
 * Gives ad failures a numeric code and a message, with one shared instance predefined per known
 * failure. Callers pass these same objects to listeners, and the codes fall into groups: 1001 to
 * 1007, 2000 to 2005 and 9001 to 9004.
 */
package com.brivatix.ads;

/**
 * An ad load or show failure: a code and a message. The constants are shared values;
 * setErrorMessage gives a copy with the new message.
 */
public class AdError extends Exception {
    public static final AdError NO_FILL = new AdError(1001, "No Fill");
    public static final AdError TIMEOUT_ERROR = new AdError(1002, "Load Timeout");
    public static final AdError LOAD_TOO_FREQUENTLY = new AdError(1003, "Load Too Frequently");
    public static final AdError XZ_VIDEO_ERROR = new AdError(1005, "Video Download Failed");
    public static final AdError AD_EXPIRED = new AdError(1006, "Ad Expired");
    public static final AdError DIS_CONDITION_ERROR = new AdError(1007, "Display Condition Not Met");
    public static final AdError UNKNOWN_ERROR = new AdError(2000, "Unknown Error");
    public static final AdError PARAMETER_ERROR = new AdError(2002, "Parameter Error");
    public static final AdError UN_SUPPORT_TYPE_ERROR = new AdError(2004, "Unsupported Ad Type");
    public static final AdError CANCEL_ERROR = new AdError(2005, "Load Canceled");
    public static final AdError CAPPING_PLACEMENT_ERROR = new AdError(9001, "Placement Capping");
    public static final AdError CAPPING_SPOT_ERROR = new AdError(9002, "Spot Capping");
    public static final AdError PACING_PLACEMENT_ERROR = new AdError(9003, "Placement Pacing");
    public static final AdError PACING_SPOT_ERROR = new AdError(9004, "Spot Pacing");

    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        // The message also goes to Exception, so getMessage() and getErrorMessage() return the
        // same text.
        super(errorMessage);
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * The code is kept and this instance is left unchanged, so the shared constants keep their
     * messages.
     */
    public AdError setErrorMessage(String errorMessage) {
        return new AdError(errorCode, errorMessage);
    }

    @Override
    public String toString() {
        // NO_FILL prints as "AdError{1001, No Fill}", the text HostAdEvents records after "load
        // error ".
        return "AdError{" + errorCode + ", " + errorMessage + "}";
    }
}
