/*
 * Checks whether a directory named by storageDir exists under external storage in Android/data or,
 * failing that, in Android/obb, testing existence through FileAccessor rather than File.
 */
package sow.cl;

import android.os.Environment;

import java.io.File;

import sow.storage.FileAccessor;

public class FileUtils {
    // Looks in Android/data first, then in Android/obb unless isThirdPart is set.
    public static boolean hasExternalFile(String storageDir, boolean isThirdPart) {
        try {
            String extDataDir = new File(Environment.getExternalStorageDirectory(),
                    "Android" + File.separator + "data").getAbsolutePath();
            if (!FileAccessor.fromPath(extDataDir + File.separator + storageDir).exists()) {
                if (isThirdPart) {
                    return false;
                }
                String extObbDir = new File(Environment.getExternalStorageDirectory(),
                        "Android" + File.separator + "obb").getAbsolutePath();
                if (!FileAccessor.fromPath(extObbDir + File.separator + storageDir).exists()) {
                    return false;
                }
                return true;
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
