package com.lf.vfslib.dropbox;

import org.apache.commons.vfs2.FileSystemConfigBuilder;
import org.apache.commons.vfs2.FileSystemOptions;

/**
 * Configuration options for the Dropbox provider.
 */
public class VfsOptions extends FileSystemConfigBuilder
{
    /** Key for specifying a display/room name. */
    public final static String DISPLAY_NAME = VfsOptions.class.getName() + ".DISPLAY_NAME";

    /** Key for specifying an access token for Dropbox. */
    public final static String ACCESS_TOKEN = VfsOptions.class.getName() + ".ACCESS_TOKEN";

    /** Key for the server the client talks to instead of Dropbox's (e.g. a stand-in on this machine). */
    public final static String SERVER = VfsOptions.class.getName() + ".SERVER";

    /** The only singleton instance. */
    protected static VfsOptions instance = null;

    /**
     * Constructor.
     */
    public VfsOptions() {
        super("dropbox.");
    }

    /**
     * Obtains the only instance.
     * @return The only instance of this class (singleton).
     */
    public static synchronized VfsOptions getInstance() {
        if (instance == null)
            instance = new VfsOptions();
        return (instance);
    }

    /**
     * Returns {@link DropboxFileSystem} as the class which will consume the options set.
     * @return DropboxFileSystem.class
     */
    protected Class getConfigClass() {
        return DropboxFileSystem.class;
    }

    /**
     * Specifies an optional display name for the Dropbox file system URL. This may be useful for separating user sessions.
     * @param options The options to set the corresponding option for.
     * @param displayName The name to use.
     */
    public void setDisplayName(FileSystemOptions options, String displayName) {
        super.setParam(options, DISPLAY_NAME, displayName);
    }

    /**
     * Obtains an optional display name for the Dropbox file system URL.
     * @param options The options to obtain the corresponding option from.
     * @return The name specified or <em>null</em> if none was set.
     */
    public String getDisplayName(FileSystemOptions options) {
        return ((String) super.getParam(options, DISPLAY_NAME));
    }

    /**
     * Specifies the access token to use for this file system URL.
     * @param options The options to set the corresponding option for.
     * @param accessToken The access token to use.
     */
    public void setAccessToken(FileSystemOptions options, String accessToken) {
        super.setParam(options, ACCESS_TOKEN, accessToken);
    }

    /**
     * Obtains the access token for the Dropbox file system URL.
     * @param options The options to obtain the corresponding option from.
     * @return The access token specified or <em>null</em> if none was set.
     */
    public String getAccessToken(FileSystemOptions options) {
        return ((String) super.getParam(options, ACCESS_TOKEN));
    }

    /**
     * Points the client at another server than Dropbox's, e.g. "http://127.0.0.1:8080".
     * @param options The options to set the server in.
     * @param server The server's address, <code>null</code> for Dropbox's.
     */
    public void setServer(FileSystemOptions options, String server) {
        super.setParam(options, SERVER, server);
    }

    /**
     * @param options The options.
     * @return The server the client talks to, <code>null</code> for Dropbox's.
     */
    public String getServer(FileSystemOptions options) {
        return ((String) super.getParam(options, SERVER));
    }
}
