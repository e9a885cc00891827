package sow.common;

import java.io.File;

public class SplitUtils {
    /**
     * The split name of a split APK file: "dir/split_config.arm64_v8a.apk" gives "config.arm64_v8a".
     */
    public static String getSplitName(String path) {
        String name = new File(path).getName();
        if (name.endsWith(".apk")) {
            name = name.substring(0, name.length() - 4);
        }
        return name.startsWith("split_") ? name.substring(6) : name;
    }
}
