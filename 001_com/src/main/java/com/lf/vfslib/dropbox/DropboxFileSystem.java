package com.lf.vfslib.dropbox;

import com.dropbox.core.DbxAppInfo;
import com.dropbox.core.DbxRequestConfig;

import java.util.Collection;

import org.apache.commons.vfs2.FileObject;
import org.apache.commons.vfs2.FileSystem;
import org.apache.commons.vfs2.FileSystemException;
import org.apache.commons.vfs2.FileSystemOptions;
import org.apache.commons.vfs2.provider.AbstractFileName;
import org.apache.commons.vfs2.provider.AbstractFileSystem;
import org.apache.commons.vfs2.provider.GenericFileName;

/**
 * One concrete Dropbox file system instance, configured by a VfsProviderConfig.
 *
 */
public class DropboxFileSystem extends AbstractFileSystem implements FileSystem
{
    /** The application information.*/
    protected DbxAppInfo appInfo = null;

    /** The request configuration. */
    protected DbxRequestConfig requestConfig = null;

    /**
     * Constructor.
     * @param fileName The VFS file name object (URL).
     * @param options The options configured for this instance.
     * @param appInfo The application information to use.
     * @param requestConfig The request configuration to use.
     */
    protected DropboxFileSystem(GenericFileName fileName, FileSystemOptions options,
                                DbxAppInfo appInfo, DbxRequestConfig requestConfig)
    {
        super(fileName, null, options);
        this.appInfo = appInfo;
        this.requestConfig = requestConfig;
    }

    /**
     * Acquires a session/client for communication with the Dropbox server from the client pool (may be a new instance).
     * @return The wrapped client now connected.
     * @throws FileSystemException If a new client could not be created.
     */
    protected PooledDropboxClient acquireClient()
        throws FileSystemException
    {
        return (PooledDropboxClient.obtain((GenericFileName) this.getRoot().getName(), getFileSystemOptions(),
                this.appInfo, this.requestConfig));
    }

    /**
     * Returns the given pooled client to the pool.
     * @param pooledClient The client to release.
     */
    protected void releaseClient(PooledDropboxClient pooledClient) {
        PooledDropboxClient.release(pooledClient);
    }

    // ========================================= extended implementations ====================================

    /* (non-Javadoc)
     * @see org.apache.commons.vfs2.provider.AbstractFileSystem#addCapabilities(java.util.Collection)
     */
    @Override
    protected void addCapabilities(Collection caps)
    {
        caps.addAll(VfsProviderConfig.CAPABILITIES);
    }

    /* (non-Javadoc)
     * @see org.apache.commons.vfs2.provider.AbstractFileSystem#createFile(org.apache.commons.vfs2.provider.AbstractFileName)
     */
    @Override
    protected FileObject createFile(final AbstractFileName name) {
        return new DropboxFileObject(name, this);
    }

    /* (non-Javadoc)
     * @see org.apache.commons.vfs2.provider.AbstractFileSystem#getLastModTimeAccuracy()
     */
    @Override
    public double getLastModTimeAccuracy() {
        // one second
        return (1000.0);
    }
}
