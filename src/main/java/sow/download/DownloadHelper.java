/*
 * Computes download paths under the app's external Downloads folder, or under an internal files
 * folder when external storage is not available, and clears the target file before a download.
 */
package sow.download;

import android.os.Environment;
import android.webkit.URLUtil;

import java.io.File;

import sow.offerwall.AppContext;

/**
 * Where files that ad pages download go: the app's download folder, under the name the URL
 * suggests.
 */
public class DownloadHelper {
    /** Makes the folder and drops a file left from an earlier download of the URL. */
    public static void prepare(String url, String mimeType) {
        File file = new File(getDestinationPath(url));
        // mkdirs does nothing when the folder already exists, and delete returns false when no
        // file was there; both results are ignored.
        file.getParentFile().mkdirs();
        file.delete();
    }

    public static String getDestinationPath(String url) {
        File dir = AppContext.get().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // getExternalFilesDir returns null when shared storage is not available, which is why the
        // internal fallback exists.
        if (dir == null) {
            dir = new File(AppContext.get().getFilesDir(), Environment.DIRECTORY_DOWNLOADS);
        }
        // guessFileName builds the name from the URL's last path segment, so a URL ending in
        // /app.apk gives app.apk.
        return new File(dir, URLUtil.guessFileName(url, null, null)).getPath();
    }
}
