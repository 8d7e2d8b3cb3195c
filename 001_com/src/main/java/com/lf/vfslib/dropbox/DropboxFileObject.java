/*
 * Presents a Dropbox file or folder to Commons VFS through the Dropbox v1 client. Each operation
 * takes a pooled client from the file system, makes one server call, and returns the client in a
 * finally block. The one exception is the stream methods, which hand the client to the stream they
 * return and release it themselves only if opening fails. doAttach stores the server's metadata in
 * entry and doDetach clears it. Type, size and last-modified time are read only from that stored
 * entry.
 */
package com.lf.vfslib.dropbox;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import org.apache.commons.vfs2.FileObject;
import org.apache.commons.vfs2.FileSystemException;
import org.apache.commons.vfs2.FileType;
import org.apache.commons.vfs2.provider.AbstractFileName;
import org.apache.commons.vfs2.provider.AbstractFileObject;
import org.apache.commons.vfs2.util.RandomAccessMode;
import org.apache.commons.vfs2.RandomAccessContent;

import com.dropbox.core.DbxClient;
import com.dropbox.core.DbxEntry;
import com.dropbox.core.DbxException;
import com.dropbox.core.DbxWriteMode;

/**
 * A file or folder of a Dropbox file system. Each operation takes a client from the pool of the
 * file system, asks the Dropbox server (API v1) and gives the client back; streams give it back
 * when they are closed.
 */
public class DropboxFileObject extends AbstractFileObject<DropboxFileSystem>
{
    /** The file system this file belongs to. */
    final DropboxFileSystem fileSystem;

    /** The server's description of this entry, <code>null</code> until asked or if it doesn't exist. */
    private DbxEntry entry = null;

    /**
     * Constructor.
     * @param name The name of the file.
     * @param fileSystem The file system it belongs to.
     */
    protected DropboxFileObject(AbstractFileName name, DropboxFileSystem fileSystem) {
        super(name, fileSystem);
        this.fileSystem = fileSystem;
    }

    /**
     * @return The path of this entry as the Dropbox API expects it ("/" for the root).
     */
    protected String getDropboxPath() {
        String path = getName().getPath();
        // An empty or null VFS path becomes "/", the form the Dropbox API uses for the root
        // folder.
        return (path == null || path.isEmpty()) ? "/" : path;
    }

    @Override
    protected void doAttach() throws Exception {
        PooledDropboxClient client = fileSystem.acquireClient();
        try {
            // The Dropbox v1 client returns null when nothing exists at the path. A null here
            // leaves entry null, and doGetType then reports IMAGINARY.
            entry = client.getClient().getMetadata(getDropboxPath());
        }
        finally {
            fileSystem.releaseClient(client);
        }
    }

    @Override
    protected void doDetach() throws Exception {
        // Clearing the stored metadata means the next attach fetches fresh metadata instead of
        // reusing a stale entry.
        entry = null;
    }

    @Override
    protected FileType doGetType() throws Exception {
        if (entry == null) return FileType.IMAGINARY;
        return entry.isFolder() ? FileType.FOLDER : FileType.FILE;
    }

    @Override
    protected String[] doListChildren() throws Exception {
        PooledDropboxClient client = fileSystem.acquireClient();
        try {
            DbxEntry.WithChildren listing = client.getClient().getMetadataWithChildren(getDropboxPath());
            // A missing listing or a null children list yields null instead of an empty array.
            if (listing == null || listing.children == null) return null;
            List<DbxEntry> children = listing.children;
            String[] names = new String[children.size()];
            for (int i = 0; i < names.length; i++) {
                names[i] = children.get(i).name;
            }
            return names;
        }
        finally {
            fileSystem.releaseClient(client);
        }
    }

    @Override
    protected long doGetContentSize() throws Exception {
        // Folders and missing entries both report 0, so a size of 0 does not prove that a file
        // exists.
        return (entry != null && entry.isFile()) ? entry.asFile().numBytes : 0L;
    }

    @Override
    protected long doGetLastModifiedTime() throws Exception {
        return (entry != null && entry.isFile()) ? entry.asFile().lastModified.getTime() : 0L;
    }

    @Override
    protected InputStream doGetInputStream(int bufferSize) throws Exception {
        PooledDropboxClient client = fileSystem.acquireClient();
        try {
            DbxClient.Downloader downloader = client.getClient().startGetFile(getDropboxPath(), null);
            // A null downloader means there is no file at this path to read.
            if (downloader == null) {
                throw new FileSystemException("vfs.provider/read-not-file.error", getName());
            }
            // From here on the stream owns the client. The client is not released on this path.
            return new DropboxDownloadStream(this, client, downloader, downloader.body);
        }
        catch (Exception e) {
            // The client is released here only on failure, because on success it was already
            // handed to the stream.
            fileSystem.releaseClient(client);
            throw e;
        }
    }

    @Override
    protected OutputStream doGetOutputStream(boolean append) throws Exception {
        // Append is rejected before any client is taken, so no release is needed on this path.
        if (append) {
            throw new FileSystemException("vfs.provider/write-append-not-supported.error", getName());
        }
        PooledDropboxClient client = fileSystem.acquireClient();
        try {
            // Force mode overwrites whatever is stored at the path.
            DbxClient.Uploader uploader = client.getClient().startUploadFile(getDropboxPath(), DbxWriteMode.force(), -1);
            return new DropboxUploadStream(this, client, uploader, uploader.getBody());
        }
        catch (Exception e) {
            fileSystem.releaseClient(client);
            throw e;
        }
    }

    @Override
    protected RandomAccessContent doGetRandomAccessContent(RandomAccessMode mode) throws Exception {
        // No client is taken here; the returned content object handles its own server access.
        return new DropboxRandomAccessContent(this, mode);
    }

    @Override
    protected void doCreateFolder() throws Exception {
        PooledDropboxClient client = fileSystem.acquireClient();
        try {
            client.getClient().createFolder(getDropboxPath());
        }
        finally {
            fileSystem.releaseClient(client);
        }
    }

    @Override
    protected void doDelete() throws Exception {
        PooledDropboxClient client = fileSystem.acquireClient();
        try {
            client.getClient().delete(getDropboxPath());
        }
        finally {
            fileSystem.releaseClient(client);
        }
    }

    @Override
    protected void doRename(FileObject newFile) throws Exception {
        PooledDropboxClient client = fileSystem.acquireClient();
        try {
            // The target's VFS path is passed to move as it stands, without the "/" substitution
            // that getDropboxPath applies.
            String target = newFile.getName().getPath();
            client.getClient().move(getDropboxPath(), target);
        }
        catch (DbxException e) {
            throw new FileSystemException("vfs.provider/rename.error", e, getName(), newFile.getName());
        }
        finally {
            fileSystem.releaseClient(client);
        }
    }
}
