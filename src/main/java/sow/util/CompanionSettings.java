/*
 * Reads one boolean from cloud config, so the companion stays enabled whenever the key is absent.
 */
package sow.util;

import android.content.Context;

import sow.manager.CloudConfig;

/**
 * Whether a video ad shows its companion (cloud key "video_companion_enable", default true).
 */
public class CompanionSettings {

    public static boolean isCompanionEnabled(Context context) {
        return CloudConfig.getBoolean(context, "video_companion_enable", true);
    }
}
