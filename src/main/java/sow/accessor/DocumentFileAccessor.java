/*
 * Implements the storage accessor on a DocumentFile and does its I/O through a content resolver
 * file descriptor. Callers open the accessor in a mode, then seek, read or write through the
 * streams it made, and then close it; each stream call throws until open has run. A child built
 * from a parent and a name looks that name up once, when built. If the name is missing, document
 * stays null, the path and name come from the parent and name, and opening in any mode but Read
 * creates it as an octet-stream file. Children from listFiles or getParentFile carry only their
 * document.
 */
package sow.accessor;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import sow.offerwall.AppContext;
import sow.storage.FileAccessor;
import sow.util.IoUtils;

/**
 * A file reached through the Storage Access Framework: a single document or a document tree.
 * A child that does not exist yet keeps its parent and name, and is created when opened for writing.
 */
public class DocumentFileAccessor extends FileAccessor {
    /**
     * Null when the URI resolves to nothing or the named child is absent; most queries then answer
     * false, 0 or null.
     */
    public DocumentFile document;
    public DocumentFileAccessor parent;
    public String name;
    /**
     * The descriptor and both streams stay null until open and go back to null on close. In
     * read-write mode both streams use this one descriptor.
     */
    public ParcelFileDescriptor descriptor;
    public FileInputStream input;
    public FileOutputStream output;

    public DocumentFileAccessor(Uri uri, boolean isTree) {
        Context context = AppContext.get();
        this.document = isTree ? DocumentFile.fromTreeUri(context, uri) : DocumentFile.fromSingleUri(context, uri);
    }

    public DocumentFileAccessor(DocumentFileAccessor parent, String name) {
        this.parent = parent;
        this.name = name;
        // The child is searched for only here. A parent without a document gives a child without
        // one.
        this.document = parent.document == null ? null : parent.document.findFile(name);
    }

    public DocumentFileAccessor(DocumentFile document) {
        this.document = document;
    }

    @Override
    public boolean isAvailable() {
        return document != null;
    }

    @Override
    public boolean canRead() {
        return document != null && document.canRead();
    }

    @Override
    public boolean canWrite() {
        return document != null && document.canWrite();
    }

    @Override
    public FileAccessor[] listFiles() {
        if (document == null || !document.isDirectory()) {
            return null;
        }
        // Each child is wrapped without a parent or name, so its path and name come from its own
        // document.
        DocumentFile[] children = document.listFiles();
        FileAccessor[] files = new FileAccessor[children.length];
        for (int i = 0; i < children.length; i++) {
            files[i] = new DocumentFileAccessor(children[i]);
        }
        return files;
    }

    @Override
    public FileAccessor getParentFile() {
        // A child built from a parent and a name returns that parent accessor, even while the
        // child's own document is missing.
        if (parent != null) {
            return parent;
        }
        DocumentFile parentDocument = document == null ? null : document.getParentFile();
        return parentDocument == null ? null : new DocumentFileAccessor(parentDocument);
    }

    @Override
    public boolean isDirectory() {
        return document != null && document.isDirectory();
    }

    @Override
    public String getPath() {
        if (document != null) {
            return document.getUri().toString();
        }
        // Example: child "a.bin" of a missing child "dir" of a tree gives the tree's URI string +
        // "/dir/a.bin".
        return parent == null ? name : parent.getPath() + "/" + name;
    }

    @Override
    public String getName() {
        return document != null ? document.getName() : name;
    }

    @Override
    public boolean isHidden() {
        String fileName = getName();
        return fileName != null && fileName.startsWith(".");
    }

    @Override
    public boolean renameTo(FileAccessor f) {
        // Only the target's name is used: the document is renamed where it is, not moved.
        return document != null && document.renameTo(f.getName());
    }

    @Override
    public File toFile() {
        // Only a document with a file-scheme URI maps to a File; a content URI gives null.
        if (document == null || !"file".equals(document.getUri().getScheme())) {
            return null;
        }
        return new File(document.getUri().getPath());
    }

    @Override
    public long length() {
        return document == null ? 0 : document.length();
    }

    @Override
    public boolean exists() {
        return document != null && document.exists();
    }

    @Override
    public void open(AccessMode mode) throws FileNotFoundException {
        // Read mode never creates a file, and creating needs the parent's document, so a missing
        // file under a missing folder fails.
        if (document == null && mode != AccessMode.Read && parent != null && parent.document != null) {
            document = parent.document.createFile("application/octet-stream", name);
        }
        if (document == null) {
            throw new FileNotFoundException(getPath());
        }
        // Any mode other than Read or Write opens as "rw".
        String fdMode = mode == AccessMode.Read ? "r" : (mode == AccessMode.Write ? "w" : "rw");
        descriptor = AppContext.get().getContentResolver().openFileDescriptor(document.getUri(), fdMode);
        if (descriptor == null) {
            throw new FileNotFoundException(getPath());
        }
        // Write mode gets only an output stream and Read mode only an input stream; other modes
        // get both.
        if (mode != AccessMode.Write) {
            input = new FileInputStream(descriptor.getFileDescriptor());
        }
        if (mode != AccessMode.Read) {
            output = new FileOutputStream(descriptor.getFileDescriptor());
        }
    }

    @Override
    public void seek(AccessMode mode, long offset) throws IOException {
        // Read mode, or an accessor opened without an output stream, moves the input channel's
        // position. Any other seek moves the output channel.
        if (input == null && output == null) {
            throw new IOException("Target file do not opened!");
        }
        (mode == AccessMode.Read || output == null ? input.getChannel() : output.getChannel()).position(offset);
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        if (input == null) {
            throw new IOException("Target file do not opened!");
        }
        return input.read(buffer);
    }

    @Override
    public void write(byte[] buffer, int offset, int size) throws IOException {
        if (output == null) {
            throw new IOException("Target file do not opened!");
        }
        output.write(buffer, offset, size);
    }

    @Override
    public void close() {
        // Closes the streams before their descriptor and clears all three, so a later open starts
        // afresh.
        IoUtils.closeQuietly(input);
        IoUtils.closeQuietly(output);
        IoUtils.closeQuietly(descriptor);
        input = null;
        output = null;
        descriptor = null;
    }
}
