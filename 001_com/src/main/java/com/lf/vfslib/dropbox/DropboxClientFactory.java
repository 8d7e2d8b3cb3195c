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
        final String server = vfsOptions.getServer(options);
        DbxClient result = (server == null) ? new DbxClient(requestConfig, accessToken)
            : new DbxClient(new com.dropbox.core.DbxRequestConfig(requestConfig.clientIdentifier, requestConfig.userLocale,
                new ServerHttpRequestor(server)), accessToken, new com.dropbox.core.DbxHost(ServerHttpRequestor.HOST,
                ServerHttpRequestor.HOST, ServerHttpRequestor.HOST));
        String url = PooledDropboxClient.connectionUrl(fileName, options);
        ClientPool.logMessage(ClientPool.LOG_LEVEL, "Creating new Dropbox client for connection " + url);
        return(result);
    }
}
