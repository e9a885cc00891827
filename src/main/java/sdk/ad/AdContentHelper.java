/*
 * A content counts as video only when it is non-null and its creative has a non-empty video_url.
 */
package sdk.ad;

import android.text.TextUtils;

/**
 * Kinds of full-screen ad content.
 */
public class AdContentHelper {

    public static boolean isVideo(AdContent content) {
        return content != null && !TextUtils.isEmpty(content.getVideoUrl());
    }
}
