/*
 * Maps each media kind to a lowercase string code; fromString lowercases its input and matches it
 * against those codes, and toString returns the code.
 */
package sow.bs;

import android.annotation.SuppressLint;
import android.text.TextUtils;

public enum MediaType {
    APP("app"),
    PIC(""),
    VIDEO("video"),
    FILE("file");

    private String mValue;

    private MediaType(String v) {
        this.mValue = v;
    }

    @SuppressLint("DefaultLocale")
    public static MediaType fromString(String type) {
        // Null, empty or unmatched input gives null, so PIC, whose code is empty, can never be
        // returned here.
        if (!TextUtils.isEmpty(type)) {
            for (MediaType st : MediaType.values()) {
                if (st.mValue.equals(type.toLowerCase())) {
                    return st;
                }
            }
        }
        return null;
    }

    @Override
    public String toString() {
        // PIC therefore prints as an empty string.
        return mValue;
    }
}
