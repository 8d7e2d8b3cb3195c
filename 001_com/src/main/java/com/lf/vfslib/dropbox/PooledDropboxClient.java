package com.lf.vfslib.dropbox;

import com.dropbox.core.DbxAppInfo;
import com.dropbox.core.DbxClient;
import com.dropbox.core.DbxRequestConfig;
import com.lf.vfslib.ProviderKey;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.vfs2.ClientPool;
import org.apache.commons.vfs2.ClientWrapper;
import org.apache.commons.vfs2.FileSystemException;
import org.apache.commons.vfs2.FileSystemOptions;
import org.apache.commons.vfs2.provider.GenericFileName;

/**
 * A wrapper which mainly allows to be used in a client pool.
 */
public class PooledDropboxClient implements ClientWrapper
{
    /** The actual file name to connect to. */
    protected GenericFileName fileName = null;

    /** The options. */
    protected FileSystemOptions options = null;

    /** The application information to use. */
    protected DbxAppInfo appInfo = null;

    /** The request configuration to use. */
    protected DbxRequestConfig requestConfig = null;

    /** The wrapped client. */
    protected DbxClient client = null;

    /**
     * Constructor.
     * @param fileName Tow identify the target to connect with.
     * @param options Provider options.
     * @param appInfo The application information to use.
     * @param requestConfig The request configuration to use.
     * @throws FileSystemException If the client could not be created.
     */
    PooledDropboxClient(GenericFileName fileName, FileSystemOptions options,
                        DbxAppInfo appInfo, DbxRequestConfig requestConfig)
        throws FileSystemException
    {
        this.fileName = fileName;
        this.options = options;
        this.appInfo = appInfo;
        this.requestConfig = requestConfig;
        connect();
    }

    /**
     * Connects to the Dropbox server at the URL specified by constructor.
     * @throws FileSystemException If the client could not be created.
     */
    protected void connect()
        throws FileSystemException
    {
        try {
            this.client = DropboxClientFactory.createClient(this.fileName, this.options, this.requestConfig);
        }
        catch(Exception ex) {
            throw new FileSystemException("vfs.provider.sftp/connect.error", fileName, ex);
        }
    }

    /**
     * Allows access to the client.
     * @return The client or <code>null</code>.
     */
    protected DbxClient getClient() {
        return (this.client);
    }

    /**
     * Allows access to the app info.
     * @return The app info or <code>null</code>.
     */
    protected DbxAppInfo getAppInfo() {
        return appInfo;
    }

    /**
     * Allows access to the request configuration.
     * @return The request configuration or <code>null</code>.
     */
    protected DbxRequestConfig getRequestConfig() {
        return requestConfig;
    }

    /* (non-Javadoc)
     * @see org.apache.commons.vfs2.ClientWrapper#disconnectClient()
     */
    @Override
    public boolean disconnectClient() {
        return (true);
    }

    /*
     * (non-Javadoc)
     * @see org.apache.commons.vfs2.ClientWrapper#getURLID()
     */
    @Override
    public String getURLID() {
        return (toString());
    }

    /**
     * Obtains a client for the given parameters.
     * @param fileName Tow identify the target to connect with.
     * @param options Provider options.
     * @param appInfo The application information to use.
     * @param requestConfig The request configuration to use.
     * @return The client to use.
     * @throws FileSystemException If a new client could not be created.
     */
    public static PooledDropboxClient obtain(GenericFileName fileName, FileSystemOptions options,
                                             DbxAppInfo appInfo, DbxRequestConfig requestConfig)
        throws FileSystemException
    {
        PooledDropboxClient result = null;
        ClientPool clientPool = ClientPool.getSharedInstance();
        try {
            // obtain a free client
            result = (PooledDropboxClient) clientPool.getFreeClient(PooledDropboxClient.connectionUrl(fileName, options));
            if (result != null)
                return (result);
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
        result = new PooledDropboxClient(fileName, options, appInfo, requestConfig);
        clientPool.addClient(result);
        return (result);
    }

    /**
     * Releases the given client back into the pool.
     * @param pooledClient The client to return to the pool.
     */
    public static void release(PooledDropboxClient pooledClient) {
        ClientPool clientPool = ClientPool.getSharedInstance();
        clientPool.unlockClient(pooledClient);
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return (connectionUrl(this.fileName, this.options));
    }

    /**
     * Generates a connection URL; it ends in a digest of the access token and server, so that clients
     * of other tokens or servers are not shared, while the token itself stays out of the URL.
     * @param fileName Tow identify the target to connect with.
     * @param options Provider options.
     * @return The connection URL to use.
     */
    public static String connectionUrl(GenericFileName fileName, FileSystemOptions options) {
        final VfsOptions vfsOptions = VfsOptions.getInstance();
        String name = vfsOptions.getDisplayName(options);
        if (name == null)
            name = "anonymous";
        return(ProviderKey.scheme + "://" + name + '@' + fileName.getHostName() + '#'
            + DigestUtils.sha256Hex(vfsOptions.getAccessToken(options) + '\n' + vfsOptions.getServer(options)));
    }
}
