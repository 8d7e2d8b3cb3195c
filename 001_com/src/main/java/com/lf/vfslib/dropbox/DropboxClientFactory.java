package com.lf.vfslib.dropbox;

import com.dropbox.core.DbxClient;
import com.dropbox.core.DbxRequestConfig;

import java.beans.Beans;

import org.apache.commons.vfs2.ClientPool;
import org.apache.commons.vfs2.FileSystemOptions;
import org.apache.commons.vfs2.provider.GenericFileName;

/**
 * A factory for a Dropbox client.
 */
public class DropboxClientFactory
{
    /**
     * Prevent ctor being called directly.
     * @throws InstantiationException If called during runtime (otherwise it is ok).
     */
    public DropboxClientFactory()
        throws InstantiationException
    {

        if (! Beans.isDesignTime())
            throw new InstantiationException("Do not use this constructor!");
    }

    /**
     * Creates a new Dropbox client for the given parameters.
     * @param fileName Tow identify the target to connect with.
     * @param options Provider options.
     * @param requestConfig The request configuration to use.
     * @return A new client instance.
     */
    public static DbxClient createClient(GenericFileName fileName, FileSystemOptions options,
                                         DbxRequestConfig requestConfig)
    {
        final VfsOptions vfsOptions = VfsOptions.getInstance();
        final String accessToken = vfsOptions.getAccessToken(options);
        DbxClient result = new DbxClient(requestConfig, accessToken);
        String url = PooledDropboxClient.connectionUrl(fileName, options);
        ClientPool.logMessage(ClientPool.LOG_LEVEL, "Creating new Dropbox client for connection " + url);
        return(result);
    }
}
