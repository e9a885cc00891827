package sow.common;

import android.net.Uri;

public class PathUtils {
    /**
     * Turns a file:// URI into its path; any other string is already a path and comes back as is.
     */
    public static String resolve(String path) {
        if (path != null && path.startsWith("file://")) {
            return Uri.parse(path).getPath();
        }
        return path;
    }
}
