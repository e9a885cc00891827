package sow.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import sow.apps.AppInfo;
import sow.files.FileEntry;
import sow.offerwall.AppContext;

/**
 * Builds an AppInfo from a single APK file or from a split-install directory, or returns null when
 * no archive in it can be parsed.
 */
public class ApkInfoHelper {
    @Nullable
    public static AppInfo getAppInfo(FileEntry file) {
        PackageInfo packageInfo = null;
        if (file == null || !file.exists()) {
            return null;
        }
        String path = file.getName();
        if (file.isDirectory()) {
            // A split install keeps base.apk and its split APKs in one directory
            String basePath = path + "/" + "base.apk";
            // The existence check uses the resolved path, while getArchiveInfo receives the entry
            // name as is.
            if (new File(PathUtils.resolve(basePath)).exists()) {
                packageInfo = PackageUtils.getArchiveInfo(AppContext.get(), basePath);
            } else {
                // Without base.apk, the first child that parses as an archive supplies the package
                // info, and the remaining children are not tried.
                for (FileEntry child : file.listFiles()) {
                    String name = child.getName();
                    if ((packageInfo = PackageUtils.getArchiveInfo(AppContext.get(), name)) != null) {
                        break;
                    }
                }
            }
        } else {
            packageInfo = PackageUtils.getArchiveInfo(AppContext.get(), path);
        }
        if (packageInfo == null) {
            return null;
        }
        return createAppInfo(AppContext.get(), packageInfo, file);
    }

    /**
     * Size counts only children named "base.apk" or starting with "split". When listFiles returns
     * null, size stays 0 and the label is read from the entry itself.
     */
    public static AppInfo createAppInfo(Context context, PackageInfo packageInfo, FileEntry file) {
        AppInfo appInfo = new AppInfo();
        appInfo.setPackageName(packageInfo.applicationInfo.packageName);
        appInfo.setVersionCode(packageInfo.versionCode);
        appInfo.setFilePath(file.getName());
        long totalSize = 0;
        List<String> splitNames = new ArrayList<>();
        // The label is read from base.apk when the directory contains one
        FileEntry labelSource = file;
        FileEntry[] children = file.listFiles();
        if (children != null) {
            for (FileEntry child : children) {
                if (child.getFileName().startsWith("split")) {
                    totalSize += child.length();
                    splitNames.add(SplitUtils.getSplitName(child.getName()));
                } else if (child.getFileName().equals("base.apk")) {
                    totalSize += child.length();
                    labelSource = child;
                }
            }
        }
        String label = PackageUtils.getAppLabel(context, labelSource.getName(), packageInfo);
        // An empty label falls back to the package name.
        if (TextUtils.isEmpty(label)) {
            label = packageInfo.packageName;
        }
        appInfo.setLabel(label);
        appInfo.setSplitNames(splitNames);
        appInfo.setSize(totalSize);
        return appInfo;
    }
}
