/*
 * File and storage helpers that each stand on their own: path base names, putting a byte count
 * into a readable size range, free space at the storage path, finding an app-specific external
 * directory on that storage, copying one FileAccessor into another, and deleting a directory tree.
 * getSizeRange builds its labels through formatSize, getAvailableSize chains getStoragePath into
 * getAvailableBytes, and copyStream wraps doCopy with a release of the source.
 */
package sow.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.StatFs;

import java.io.File;
import java.io.IOException;

public class FileUtils {
    public static String getBaseName(String path) {
        if (path == null) {
            return null;
        }
        // Strips the directory first and then the last extension, so the dot search cannot hit a
        // dot in a folder name: "/a.b/c.tar.gz" gives "c.tar", and a name without a dot is
        // returned whole.
        int i = path.lastIndexOf(File.separatorChar);
        if (i >= 0) {
            path = path.substring(i + 1);
        }
        i = path.lastIndexOf('.');
        if (i >= 0) {
            path = path.substring(0, i);
        }

        return path;
    }

    /**
     * Bucket limits in bytes for getSizeRange; they must stay ascending because the search stops
     * at the first limit above the length.
     */
    public static final long[] SIZE_THRESHOLDS = {
            10240L,        // 10K
            51200L,        // 50K
            102400L,       // 100K
            307200L,       // 300K
            512000L,       // 500K
            1048576L,      // 1M
            2097152L,      // 2M
            3145728L,      // 3M
            5242880L,      // 5M
            10485760L,     // 10M
            15728640L,     // 15M
            20971520L,     // 20M
            31457280L,     // 30M
            52428800L,     // 50M
            104857600L,    // 100M
            314572800L,    // 300M
            524288000L,    // 500M
            1073741824L,   // 1G
            2147483648L,   // 2G
            3221225472L,   // 3G
            5368709120L,   // 5G
            10737418240L,  // 10G
            21474836480L,  // 20G
            32212254720L,  // 30G
            53687091200L,  // 50G
            107374182400L, // 100G
            214748364800L  // 200G
    };

    public static String getSizeRange(long length) {
        return getSizeRange(length, SIZE_THRESHOLDS);
    }

    /**
     * Finds the index of the first threshold greater than length. For 60000 it stops at 102400 (i
     * = 2) and returns ">=50K, <100K"; 0 gives "<10K"; 200G or more runs past the end and gives
     * ">=200G". An empty array reaches thresholds[0] in the i == 0 branch and throws.
     */
    public static String getSizeRange(long length, long[] thresholds) {
        int i = 0;
        while (i < thresholds.length) {
            if (length < thresholds[i]) {
                break;
            }

            i++;
        }

        if (i == 0) {
            return "<" + formatSize(thresholds[i]);
        }

        if (i >= thresholds.length) {
            return ">=" + formatSize(thresholds[thresholds.length - 1]);
        }

        return ">=" + formatSize(thresholds[i-1]) + ", <" + formatSize(thresholds[i]);
    }

    public static String formatSize(float size) {
        long div = 1L;
        String suffix = "";

        // The checks run from the smallest unit to the largest, so the last match wins: 1572864
        // passes K and M, is divided by 1048576 and prints as 1.5M with the #.# pattern.
        if (size >= 1024f) {
            div = 1024L;
            suffix = "K";
        }

        if (size >= (1024f*1024f)) {
            div = 1024L*1024L;
            suffix = "M";
        }

        if (size >= (1024f*1024f*1024f)) {
            div = 1024L*1024L*1024L;
            suffix = "G";
        }

        return sow.util.StringUtils.formatDecimal("#.#", size / div) + suffix;
    }

    public static long getAvailableSize(Context context) {
        return getAvailableBytes(getStoragePath(context));
    }

    /**
     * Free space is available blocks times block size, computed as a long; any failure, such as a
     * path StatFs rejects, is reported as 0 bytes.
     */
    public static long getAvailableBytes(String path) {
        try {
            StatFs statFs = new StatFs(path);
            long availableBlocks = statFs.getAvailableBlocks();
            return availableBlocks * statFs.getBlockSize();
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getStoragePath(Context context) {
        return sow.storage.StorageInfo.get(context).path;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static File findExternalDir(Context context, String path) {
        File cacheDir = null;

        try {
            // 查找位于指定存储路径下的外部文件目录。
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Takes the first per-volume files directory whose absolute path starts with path;
                // null entries, which stand for volumes not currently available, are skipped.
                for (File dir : context.getExternalFilesDirs(null)) {
                    if (dir != null && dir.getAbsolutePath().startsWith(path)) {
                        cacheDir = dir;
                        break;
                    }
                }
            }
        } catch (NoSuchMethodError e) {
        } catch (SecurityException e) {
        } catch (NullPointerException e) {
        }

        // 如果找不到，使用该存储路径下的应用数据目录
        if (cacheDir == null) {
            try {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    // 调用以确保外部文件目录已创建
                    context.getExternalFilesDir(null);
                }
            } catch (NoSuchMethodError e) {
            } catch (SecurityException e) {
            }

            // The fallback is the package directory under Android/data on the storage path, not
            // its files subdirectory, and it is returned whether or not it exists.
            cacheDir = getAppDataDir(context, path);
        }

        return cacheDir;
    }

    public static File getAppDataDir(Context context, String storagePath) {
        // For "/storage/emulated/0" this gives "/storage/emulated/0/Android/data/" plus the
        // package name; the child's leading slash is joined onto the parent.
        return new File(storagePath, "/Android/data/" + context.getPackageName());
    }

    /**
     * The source is released only when doCopy returns normally; an exception skips the release.
     */
    public static void copyStream(sow.storage.FileAccessor input, sow.storage.FileAccessor output) throws IOException {
        doCopy(input, output);
        input.release();
    }

    /**
     * Pipe all data from the inputStream to the outputStream
     *
     * @param input readable source stream
     * @param output writeable destination stream
     */
    public static void doCopy(sow.storage.FileAccessor input, sow.storage.FileAccessor output) throws IOException {
        // Errors from opening, reading or writing are logged and rethrown, so a partial copy does
        // not pass for a finished one. Both files are closed in every case.
        if (null == input) {
            throw new RuntimeException("source file is null.");
        }

        // Both checks throw before anything is opened, so the output is untouched when the source
        // is null or missing.
        if (!input.exists()) {
            throw new RuntimeException("source file[" + input.getName() + "] is not exists.");
        }

        try {
            input.open(sow.storage.FileAccessor.AccessMode.Read);
            output.open(sow.storage.FileAccessor.AccessMode.Write);

            // Copies in 16 KB chunks and writes only readLen bytes of each, since the last read
            // usually fills the buffer only partly; -1 marks the end of the source.
            byte[] buffer = new byte[16*1024]; //data transit cache
            int readLen;
            while ((readLen = input.read(buffer)) != -1) {
                output.write(buffer, 0, readLen);
            }
        } catch (Exception e) {
            sow.log.Logger.error("FileUtils", "copy exception=" + e.getMessage());
            throw e;
        } finally {
            input.close();
            output.close();
        }
    }

    public static void deleteRecursively(File fileOrDirectory) {
        // Only directories are handled; a plain file or a missing path returns without deleting
        // anything.
        if (fileOrDirectory == null || !fileOrDirectory.exists() || !fileOrDirectory.isDirectory()) {
            return;
        }

        File[] sons = fileOrDirectory.listFiles();
        // listFiles gives null on an I/O error, and then the directory itself is kept too.
        if (sons == null) {
            return;
        }

        for (File son : sons) {
            if (son.isFile()) {
                son.delete();
            } else if (son.isDirectory()) {
                deleteRecursively(son);
            }
        }

         // Delete results are ignored, so if any child could not be removed this call leaves the
         // non-empty directory in place.
         fileOrDirectory.delete();
    }
}
