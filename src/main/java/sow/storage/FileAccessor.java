/*
 * Abstracts a file that may be a local path or a storage-framework document, exposing file queries
 * plus open, seek, read, write and close. The static factories choose the concrete kind. fromPath
 * tests the string as a document Uri using the application context from AppContext. withPath
 * builds a new accessor from an existing one and a path, keeping the existing one's kind.
 */
package sow.storage;

import android.content.Context;
import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import sow.accessor.DocumentFileAccessor;
import sow.offerwall.AppContext;

public abstract class FileAccessor {
    public static FileAccessor fromFile(File file) {
        return new LocalFile(file);
    }

    /**
     * Example: a plain path such as /sdcard/a.txt has no content scheme, so it is not a document
     * Uri and becomes a LocalFile.
     */
    public static FileAccessor fromPath(String path) {
        Context context = AppContext.get();
        Uri uri = Uri.parse(path);
        if (isDocumentUri(context, uri)) {
            return new DocumentFileAccessor(uri, false);
        }
        return new LocalFile(path);
    }

    public static FileAccessor withPath(FileAccessor file, String path) {
        if (file instanceof LocalFile) {
            return new LocalFile((LocalFile) file, path);
        }
        if (file instanceof DocumentFileAccessor) {
            return new DocumentFileAccessor((DocumentFileAccessor) file, path);
        }
        // Any other subclass yields null, so callers must check the result.
        return null;
    }

    public static boolean isDocumentUri(Context context, Uri uri) {
        try {
            return DocumentFile.isDocumentUri(context, uri);
        } catch (NoClassDefFoundError ignored) {

        }
        return false;
    }

    public abstract boolean isAvailable();

    public abstract boolean canRead();

    public abstract boolean canWrite();

    public abstract FileAccessor[] listFiles();

    public abstract FileAccessor getParentFile();

    public abstract boolean isDirectory();

    public abstract String getPath();

    public abstract String getName();

    public abstract boolean isHidden();

    public abstract boolean renameTo(FileAccessor f);

    public abstract File toFile();

    public abstract long length();

    public abstract boolean exists();

    public static enum AccessMode {
        Read, Write, RW
    }

    public abstract void open(AccessMode mode) throws FileNotFoundException;

    public abstract void seek(AccessMode mode, long offset) throws IOException;

    public abstract int read(byte[] buffer) throws IOException;

    public abstract void write(byte[] buffer, int offset, int size) throws IOException;

    public abstract void close();

    /**
     * Gives up what the accessor holds once the caller is done with it.
     */
    public void release() {
        close();
    }
}
