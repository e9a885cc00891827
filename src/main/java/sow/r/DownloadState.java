/*
 * Maps each download button state to a label resource and to a fixed stored number, and turns a
 * stored number back into a state.
 */
package sow.r;

import com.brivatix.R;

/**
 * The state of an app's download button, with its label and its stored number.
 */
public enum DownloadState {
    /**
     * The stored numbers are kept apart from declaration order, but saved data depends on them, so
     * an existing number must not move to another state.
     */
    NORMAL(0, R.string.offerwall_download_state_normal),
    COMPLETED(1, R.string.offerwall_download_state_completed),
    INSTALLED(2, R.string.offerwall_download_state_installed),
    H5(3, R.string.offerwall_download_state_h5),
    UPDATE(4, R.string.offerwall_download_state_update),
    PROCESSING(5, R.string.offerwall_download_state_processing),
    AUTO_PAUSE(6, R.string.offerwall_download_state_auto_pause),
    USER_PAUSE(7, R.string.offerwall_download_state_user_pause),
    MOBILE_PAUSE(8, R.string.offerwall_download_state_mobile_pause);

    private final int value;
    private final int resId;

    DownloadState(int value, int resId) {
        this.value = value;
        this.resId = resId;
    }

    public int getResId() {
        return resId;
    }

    public int toInt() {
        return value;
    }

    /**
     * An unknown number gives NORMAL.
     */
    public static DownloadState fromInt(int value) {
        // A linear search over all states: for example, 7 gives USER_PAUSE, while -1 or 9 finds no
        // match and falls through.
        for (DownloadState state : values()) {
            if (state.value == value) {
                return state;
            }
        }
        return NORMAL;
    }
}
