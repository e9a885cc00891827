/*
 * Builds real APKs with the aapt tool from a one-line manifest declaring package com.example.tiny,
 * version code 7 and label Tiny App, and reads them back through ApkInfoHelper.getAppInfo on a
 * FileAccessor. A single APK yields its package, version, label and file size; a directory holding
 * base.apk plus a split file yields the base's package, the split's name and the summed size.
 * Unreadable bytes, a missing path and an empty directory all give null. aapt and
 * framework-res.apk must exist at the paths given, or makeApk fails.
 */
package sow.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import sow.apps.AppInfo;
import sow.cl.SapkUtils;
import sow.offerwall.AppContext;
import sow.storage.FileAccessor;

@RunWith(RobolectricTestRunner.class)
public class ApkInfoHelperTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() {
        AppContext.set(RuntimeEnvironment.getApplication());
    }

    /** Builds a resource-only APK with aapt (as the build does) from a tiny manifest. */
    private File makeApk(File dir, String name) throws Exception {
        File src = tmp.newFolder();
        Files.writeString(new File(src, "AndroidManifest.xml").toPath(),
                "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"com.example.tiny\""
                        + " android:versionCode=\"7\" android:versionName=\"1.7\">"
                        + "<application android:label=\"Tiny App\"/></manifest>");
        File apk = new File(dir, name);
        // The -f flag overwrites, -M names the manifest, -I adds the framework resources that
        // android: attributes need, and -F names the output.
        Process p = new ProcessBuilder("aapt", "package", "-f", "-M", src + "/AndroidManifest.xml",
                "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", apk.getPath())
                .redirectErrorStream(true).start();
        // The tool's combined output becomes the failure message when it exits non-zero.
        assertEquals(new String(p.getInputStream().readAllBytes()), 0, p.waitFor());
        return apk;
    }

    @Test
    public void readsASingleApkAndASplitDirectory() throws Exception {
        File apk = makeApk(tmp.getRoot(), "tiny.apk");
        AppInfo info = ApkInfoHelper.getAppInfo(FileAccessor.fromPath(apk.getPath()));
        assertEquals("com.example.tiny", info.packageName);
        assertEquals(7, info.versionCode);
        assertEquals("Tiny App", info.label);
        // For a single file the size is its length on disk.
        assertEquals(apk.length(), info.size);

        File split = tmp.newFolder("installed");
        File base = makeApk(split, "base.apk");
        // These 100 zero bytes are no valid APK, yet the split is listed: its name is the file
        // name without split_ and .apk, and its size adds to the total.
        Files.write(new File(split, "split_config.arm64_v8a.apk").toPath(), new byte[100]);
        info = ApkInfoHelper.getAppInfo(FileAccessor.fromPath(split.getPath()));
        assertEquals("com.example.tiny", info.packageName);
        assertEquals(Arrays.asList("config.arm64_v8a"), info.splitNames);
        assertEquals(base.length() + 100, info.size);

        // isSapk goes by the .sapk file name ending.
        assertTrue(SapkUtils.isSapk("game.sapk"));
        assertFalse(SapkUtils.isSapk("game.apk"));
    }

    @Test
    public void givesNullForWhatIsNoApk() throws Exception {
        File junk = tmp.newFile("junk.apk");
        // Three bytes are not a readable APK, so the result is null rather than an exception.
        Files.write(junk.toPath(), new byte[]{1, 2, 3});
        assertNull(ApkInfoHelper.getAppInfo(FileAccessor.fromPath(junk.getPath())));
        assertNull(ApkInfoHelper.getAppInfo(FileAccessor.fromPath(tmp.getRoot() + "/missing.apk")));
        // A directory with no base.apk gives null as well.
        assertNull(ApkInfoHelper.getAppInfo(FileAccessor.fromPath(tmp.newFolder("empty").getPath())));
    }
}
