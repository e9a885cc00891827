/*
 * Wraps the absolute path of the primary shared storage directory, read fresh on every get call.
 */
package sow.storage;

import android.content.Context;
import android.os.Environment;

/**
 * The storage volume the SDK keeps its files on: the primary shared storage.
 */
public class StorageInfo {
    public final String path;

    public StorageInfo(String path) {
        this.path = path;
    }

    public static StorageInfo get(Context context) {
        // The context is not used; each call builds a new instance from the path Environment
        // reports at that moment.
        return new StorageInfo(Environment.getExternalStorageDirectory().getAbsolutePath());
    }
}
