/*
 * A mutable holder filled through its setters; the fields are public, so setters and direct writes
 * reach the same values and nothing is checked.
 */
package sow.apps;

import java.util.List;

/**
 * What an APK file (or a split-install directory) holds: package, version, label, splits, size.
 */
public class AppInfo {
    public String packageName;
    public int versionCode;
    public String filePath;
    public String label;
    public List<String> splitNames;
    public long size;

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show here.
     */
    public void setSplitNames(List<String> splitNames) {
        this.splitNames = splitNames;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
