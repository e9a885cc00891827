package sow.common;

import android.content.Context;

public class SettingsLoader {
    /**
     * Rereads the app's default settings file from disk, so values that another process (a debug
     * tool, the app's other process) wrote are seen before they are read.
     */
    @SuppressWarnings("deprecation")
    public static void load(Context context) {
        if (context != null) {
            context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_MULTI_PROCESS);
        }
    }
}
