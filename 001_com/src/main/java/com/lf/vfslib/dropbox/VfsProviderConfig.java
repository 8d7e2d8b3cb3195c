package com.lf.vfslib.dropbox;

import com.dropbox.core.DbxAppInfo;
import com.dropbox.core.DbxRequestConfig;

import java.beans.Beans;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

import org.apache.commons.vfs2.Capability;
import org.apache.commons.vfs2.FileName;
import org.apache.commons.vfs2.FileSystem;
import org.apache.commons.vfs2.FileSystemConfigBuilder;
import org.apache.commons.vfs2.FileSystemException;
import org.apache.commons.vfs2.FileSystemOptions;
import org.apache.commons.vfs2.provider.AbstractOriginatingFileProvider;
import org.apache.commons.vfs2.provider.GenericFileName;

/**
 * Configures Dropbox access for use in VFS. You need to create an instance of this configuration with valid
 * Dropbox application info and request configuration.
 *
 */
public class VfsProviderConfig extends AbstractOriginatingFileProvider
{
    /** The application information. */
    protected DbxAppInfo appInfo = null;

    /** The request configuration. */
    protected DbxRequestConfig requestConfig = null;

    /** The capabilities of this implementation. */
    protected final static Collection CAPABILITIES = Collections.unmodifiableCollection(
        Arrays.asList(new Capability[]
          {
            Capability.CREATE,
            Capability.DELETE,
            Capability.GET_LAST_MODIFIED,
            Capability.GET_TYPE,
            Capability.LIST_CHILDREN,
            Capability.RANDOM_ACCESS_READ,
            Capability.READ_CONTENT,
            Capability.RENAME,
            Capability.URI,
            Capability.WRITE_CONTENT,
          }));

    /**
     * Prevent usage of the default constructor.
     * @throws InstantiationException If called during run-time.
     */
    public VfsProviderConfig()
        throws InstantiationException
    {
        if (! Beans.isDesignTime())
            throw new InstantiationException("Do not use this constructor!");
    }

    /**
     * Constructor.
     * @param appInfo The application information to use.
     * @param requestConfig The request configuration to use.
     * @throws NullPointerException If any of the arguments is <em>null</em>.
     */
    public VfsProviderConfig(DbxAppInfo appInfo, DbxRequestConfig requestConfig) {
        if ((appInfo == null) || (requestConfig == null))
            throw new NullPointerException();
        this.appInfo = appInfo;
        this.requestConfig = requestConfig;

        // use my own file name parser
        setFileNameParser(DropboxFileNameParser.getInstance());
    }

    /**
     * Allows access to the configured app info instance.
     * @return The app info or <em>null</em>.
     */
    public DbxAppInfo getAppInfo() {
        return appInfo;
    }

    /**
     * Allows access to the configured request configuration.
     * @return The request configuration or <em>null</em>.
     */
    public DbxRequestConfig getRequestConfig() {
        return requestConfig;
    }

    /* (non-Javadoc)
     * @see org.apache.commons.vfs2.provider.AbstractFileProvider#doCreateFileSystem(org.apache.commons.vfs2.FileName, org.apache.commons.vfs2.FileSystemOptions)
     */
    @Override
    protected FileSystem doCreateFileSystem(FileName name, FileSystemOptions fileSystemOptions)
        throws FileSystemException
    {
        GenericFileName fileName = (GenericFileName) name;

        // use pooled client here in order to call client factory
        PooledDropboxClient client = PooledDropboxClient.obtain(fileName, fileSystemOptions,
                                                                this.appInfo, this.requestConfig);
        // release back into the pool
        PooledDropboxClient.release(client);

        // actually return the new file system
        return (new DropboxFileSystem(fileName, fileSystemOptions, this.appInfo, this.requestConfig));
    }

    /**
     * In this VFS the options are accessible via the VfsOptions singleton.
     * @return The singleton {@link VfsOptions}.
     */
    public FileSystemConfigBuilder getConfigBuilder() {
        return (VfsOptions.getInstance());
    }

    /* (non-Javadoc)
     * @see org.apache.commons.vfs2.provider.FileProvider#getCapabilities()
     */
    @Override
    public Collection getCapabilities() {
        return (CAPABILITIES);
    }
}
