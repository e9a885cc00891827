/*
 * Wraps a java.io.File as a FileAccessor. Metadata and directory calls pass straight through to
 * the File, and content I/O goes through a RandomAccessFile. Callers must call open before seek,
 * read or write, and call close afterwards. close leaves the handle field set, so later reads and
 * writes go to the closed file rather than hitting the "not opened" check.
 */
package sow.storage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import sow.cl.AssertUtils;
import sow.util.IoUtils;

public class LocalFile extends FileAccessor {
    public File file;
    /**
     * Null until open is called; read and write check it and throw IOException while it is null.
     */
    public RandomAccessFile randomAccessFile;

    public LocalFile(File file) {
        AssertUtils.checkNotNull(file);
        this.file = file;
    }

    /**
     * Unlike the File constructor, this one does no null check, so a null path fails inside new
     * File.
     */
    public LocalFile(String path) {
        this.file = new File(path);
    }

    public LocalFile(LocalFile parent, String name) {
        // A null parent throws NullPointerException when parent.file is read.
        this.file = new File(parent.file, name);
    }

    @Override
    public boolean canWrite() {
        return this.file.canWrite();
    }

    @Override
    public boolean exists() {
        return this.file.exists();
    }

    @Override
    public boolean isDirectory() {
        return this.file.isDirectory();
    }

    @Override
    public FileAccessor[] listFiles() {
        File[] files = this.file.listFiles();
        // File.listFiles returns null when the path is not a directory or cannot be listed, and
        // that null is passed on rather than an empty array.
        if (files == null) {
            return null;
        }
        List<LocalFile> list = new ArrayList<>();
        for (File file : files) {
            list.add(new LocalFile(file));
        }
        return list.toArray(new FileAccessor[list.size()]);
    }

    @Override
    public FileAccessor getParentFile() {
        File parentFile = this.file.getParentFile();
        LocalFile localFile = null;
        // A path with no parent part, such as a bare name or the root, yields null.
        if (parentFile != null) {
            localFile = new LocalFile(parentFile);
        }
        return localFile;
    }

    public String getAbsolutePath() {
        return this.file.getAbsolutePath();
    }

    @Override
    public String getName() {
        return this.file.getName();
    }

    @Override
    public long length() {
        return this.file.length();
    }

    public boolean mkdirs() {
        return this.file.mkdirs();
    }

    public boolean createNewFile() {
        try {
            return this.file.createNewFile();
        } catch (IOException e) {
            // The failure is turned into false, so it cannot be told apart from the file already
            // existing.
            return false;
        }
    }

    public boolean delete() {
        return this.file.delete();
    }

    @Override
    public boolean renameTo(FileAccessor target) {
        // The target must be a LocalFile; any other FileAccessor throws ClassCastException.
        return this.file.renameTo(((LocalFile) target).file);
    }

    @Override
    public File toFile() {
        return this.file;
    }

    @Override
    public void open(AccessMode mode) throws FileNotFoundException {
        String str;
        // Only Read opens the file read-only. Every other mode opens it read-write, which creates
        // the file if it is missing.
        if (mode == AccessMode.Read) {
            str = "r";
        } else {
            str = "rw";
        }
        this.randomAccessFile = new RandomAccessFile(this.file, str);
    }

    @Override
    public void seek(AccessMode mode, long offset) throws IOException {
        // mode is ignored here, and offset is an absolute byte offset from the start. Before open
        // this throws NullPointerException, not the IOException that read and write throw.
        this.randomAccessFile.seek(offset);
    }

    @Override
    public void write(byte[] bytes, int offset, int length) throws IOException {
        RandomAccessFile randomAccessFile = this.randomAccessFile;

        if (randomAccessFile != null) {
            randomAccessFile.write(bytes, offset, length);
        } else {
            throw new IOException("Target file do not opened!");
        }
    }

    @Override
    public int read(byte[] bytes) throws IOException {
        RandomAccessFile randomAccessFile = this.randomAccessFile;

        if (randomAccessFile != null) {
            // Returns the number of bytes read, or -1 at end of file.
            return randomAccessFile.read(bytes);
        } else {
            throw new IOException("Target file do not opened!");
        }
    }

    @Override
    public void close() {
        IoUtils.closeQuietly(this.randomAccessFile);
    }

    @Override
    public boolean isAvailable() {
        // Always returns true, whether or not the file exists.
        return true;
    }

    @Override
    public boolean canRead() {
        return this.file.canRead();
    }

    @Override
    public String getPath() {
        return this.file.getPath();
    }

    @Override
    public boolean isHidden() {
        return this.file.isHidden();
    }
}
