/*
 * Stores fetched page resources as UTF-8 files under a hybrid_cache folder in the app's cache
 * directory, each named by the MD5 of its URL. put writes and clear deletes under the instance
 * lock, while get opens the file without taking it. mimeType guesses a content type from the URL's
 * extension.
 */
package sow.webcache;

import android.content.Context;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import sow.util.Md5Util;

/**
 * Page resources fetched ahead of use, one file per URL in the app's cache directory.
 */
public class WebCacheStore {
    public final File dir;

    public WebCacheStore(Context context) {
        dir = new File(context.getCacheDir(), "hybrid_cache");
    }

    public File file(String url) {
        // The same URL always maps to the same file, so a second put replaces the first content.
        return new File(dir, Md5Util.md5(url));
    }

    public synchronized void put(String url, String content) throws IOException {
        // The folder is created lazily here, so get and clear work even before it exists.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(file(url))) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The cached resource, or null. */
    public InputStream get(String url) {
        try {
            File file = file(url);
            // The caller owns the returned stream and must close it.
            return file.isFile() ? new FileInputStream(file) : null;
        } catch (IOException e) {
            return null;
        }
    }

    public synchronized void clear() {
        File[] files = dir.listFiles();
        // listFiles gives null when the folder has not been created yet.
        if (files == null) return;
        for (File file : files) {
            file.delete();
        }
    }

    public static String mimeType(String url) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        String type = extension == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        // URLs without a known extension fall back to text/html.
        return type == null ? "text/html" : type;
    }
}
