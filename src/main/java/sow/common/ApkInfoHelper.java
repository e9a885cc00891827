/*
 * Builds an AppInfo for an APK on storage, which may be a single file or a directory holding
 * base.apk and split APKs. getAppInfo gets a PackageInfo by parsing base.apk when it exists, else
 * the first child that parses, else the file itself. It then hands that PackageInfo to
 * createAppInfo, which adds the path, label, split names and summed size. Both the parse and the
 * label calls take their context from AppContext.get().
 */
package sow.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import sow.apps.AppInfo;
import sow.cl.PackageExtractor;
import sow.offerwall.AppContext;
import sow.storage.FileAccessor;

public class ApkInfoHelper {
    @Nullable
    public static AppInfo getAppInfo(FileAccessor file) {
        PackageInfo packageInfo = null;
        if (file == null || !file.exists()) {
            return null;
        }
        String path = file.getPath();
        if (file.isDirectory()) {
            // A split install keeps base.apk and its split APKs in one directory
            String basePath = path + "/" + "base.apk";
            // Existence is checked on the path passed through PathUtils.resolve, while the parser
            // receives the unresolved path.
            if (new File(PathUtils.resolve(basePath)).exists()) {
                packageInfo = PackageExtractor.getPackageInfo(AppContext.get(), basePath);
            } else {
                // Without base.apk, children are tried in listing order and the first that parses
                // wins; if none parses, packageInfo stays null.
                for (FileAccessor child : file.listFiles()) {
                    String name = child.getPath();
                    if ((packageInfo = PackageExtractor.getPackageInfo(AppContext.get(), name)) != null) {
                        break;
                    }
                }
            }
        } else {
            packageInfo = PackageExtractor.getPackageInfo(AppContext.get(), path);
        }
        // Null comes back when nothing parsed, for example for a directory of non-APK files.
        if (packageInfo == null) {
            return null;
        }
        return createAppInfo(AppContext.get(), packageInfo, file);
    }

    /**
     * Size counts only children named "base.apk" or starting with "split". When listFiles returns
     * null (a single APK), size is the file's own length and the label is read from the entry itself.
     */
    public static AppInfo createAppInfo(Context context, PackageInfo packageInfo, FileAccessor file) {
        AppInfo appInfo = new AppInfo();
        appInfo.setPackageName(packageInfo.applicationInfo.packageName);
        appInfo.setVersionCode(packageInfo.versionCode);
        appInfo.setFilePath(file.getPath());
        long totalSize = 0;
        List<String> splitNames = new ArrayList<>();
        // The label is read from base.apk when the directory contains one
        FileAccessor labelSource = file;
        FileAccessor[] children = file.listFiles();
        if (children != null) {
            for (FileAccessor child : children) {
                // A directory with a 10 MB base.apk and a 2 MB split_config.apk gives a size of 12
                // MB and one split name; any other child adds nothing.
                if (child.getName().startsWith("split")) {
                    totalSize += child.length();
                    splitNames.add(SplitUtils.getSplitName(child.getPath()));
                } else if (child.getName().equals("base.apk")) {
                    totalSize += child.length();
                    labelSource = child;
                }
            }
        } else {
            totalSize = file.length();
        }
        String label = PackageExtractor.getAppLabel(context, labelSource.getPath(), packageInfo);
        // TextUtils.isEmpty covers both a null and an empty label.
        if (TextUtils.isEmpty(label)) {
            label = packageInfo.packageName;
        }
        appInfo.setLabel(label);
        appInfo.setSplitNames(splitNames);
        appInfo.setSize(totalSize);
        return appInfo;
    }
}
