/*
 * Exercises FileAccessor on plain files, together with the FileUtils helpers. An accessor is made
 * from a path or a file, must be opened in a mode before it can seek or read, and can be copied
 * into another accessor. Failures differ by cause: reading an unopened accessor and copying into a
 * missing folder throw IOException, while copying a missing source throws a RuntimeException.
 */
package sow.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import sow.offerwall.AppContext;
import sow.utils.FileUtils;

@RunWith(RobolectricTestRunner.class)
public class FileAccessorTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() {
        AppContext.set(RuntimeEnvironment.getApplication());
    }

    @Test
    public void localFileReadsWritesAndCopies() throws Exception {
        File src = tmp.newFile("a.txt");
        Files.writeString(src.toPath(), "hello world");
        FileAccessor in = FileAccessor.fromPath(src.getPath());
        assertTrue(in instanceof LocalFile);
        assertEquals("a.txt", in.getName());
        // length counts bytes: 11 for "hello world".
        assertEquals(11, in.length());

        in.open(FileAccessor.AccessMode.Read);
        // Seeking to byte 6 skips "hello ", so the next five bytes read are "world".
        in.seek(FileAccessor.AccessMode.Read, 6);
        byte[] buf = new byte[5];
        assertEquals(5, in.read(buf));
        assertEquals("world", new String(buf, StandardCharsets.UTF_8));
        in.close();

        // withPath joins the folder accessor with a name to give b.txt inside the temp root, which
        // copyStream then creates and fills.
        FileAccessor out = FileAccessor.withPath(FileAccessor.fromFile(tmp.getRoot()), "b.txt");
        FileUtils.copyStream(FileAccessor.fromPath(src.getPath()), out);
        assertEquals("hello world", Files.readString(new File(tmp.getRoot(), "b.txt").toPath()));
        // The root now holds a.txt and b.txt.
        assertEquals(2, FileAccessor.fromFile(tmp.getRoot()).listFiles().length);

        try {
            FileAccessor.fromPath(src.getPath()).read(buf);
            throw new AssertionError("read before open");
        } catch (IOException expected) {
        }
        try {
            FileUtils.doCopy(FileAccessor.fromPath(tmp.getRoot() + "/none"), out);
            throw new AssertionError("copy of a missing file");
        } catch (RuntimeException expected) {
        }
        try {
            FileUtils.doCopy(FileAccessor.fromPath(src.getPath()), FileAccessor.fromPath(tmp.getRoot() + "/no/dir/c.txt"));
            throw new AssertionError("copy into a missing folder");
        } catch (IOException expected) {
        }
    }

    @Test
    public void fileHelpers() throws Exception {
        File dir = tmp.newFolder("d");
        new File(dir, "x/y").mkdirs();
        Files.write(new File(dir, "x/y/z.bin").toPath(), new byte[]{1});
        FileUtils.deleteRecursively(dir);
        assertFalse(dir.exists());

        // getBaseName drops the folder and only the last extension, so a/b.tar.gz gives b.tar.
        assertEquals("b.tar", FileUtils.getBaseName("a/b.tar.gz"));
        // getSizeRange buckets a byte count: 100 falls below 10K, 60000 falls between 50K and
        // 100K, and 300 << 30 (300 GiB) lands at or above 200G.
        assertEquals("<10K", FileUtils.getSizeRange(100));
        assertEquals(">=50K, <100K", FileUtils.getSizeRange(60000));
        assertEquals(">=200G", FileUtils.getSizeRange(300L << 30));
        // 1536 bytes is 1.5 × 1024, shown as 1.5K.
        assertEquals("1.5K", FileUtils.formatSize(1536));

        File data = new File(Environment.getExternalStorageDirectory(), "Android/data/com.other.app");
        // hasExternalFile looks for Android/data/<package> under external storage: it returns
        // false before that folder exists and true after it is made.
        assertFalse(sow.cl.FileUtils.hasExternalFile("com.other.app", false));
        data.mkdirs();
        assertTrue(sow.cl.FileUtils.hasExternalFile("com.other.app", true));
    }
}
