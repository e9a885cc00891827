/*
 * Represents a failure passed to VastLoadListener.onError. The static block builds six instances
 * with codes 1000 to 5001, and only the 4000 one is kept, as PARAMS_ERROR.
 */
package sow.vast;

import android.text.TextUtils;

public class VastError {
    public static final VastError PARAMS_ERROR;

    static {
        new VastError(1000, "Network Error");
        new VastError(2000, "File size < 0");
        new VastError(3000, "url error");
        PARAMS_ERROR = new VastError(4000, "params error");
        new VastError(5000, "exception");
        new VastError(5001, "io exception");
    }

    public VastError(int code, String message) {
        TextUtils.isEmpty(message);
    }
}
