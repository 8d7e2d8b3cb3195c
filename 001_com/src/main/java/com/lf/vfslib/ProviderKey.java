package com.lf.vfslib;

import com.dropbox.core.DbxAppInfo;
import com.dropbox.core.DbxRequestConfig;
import com.lf.commons.util.ArrayUtils;
import com.lf.vfslib.dropbox.VfsProviderConfig;

import org.apache.commons.vfs2.impl.DefaultFileSystemManager;

/**
 * <p>
 * Allows to register a dropbox VFS provider with a given config (such as app info and request stub).
 * Before registering s provider, you need to set a valid VFS lib license key by calling
 * {@link #setLicenseKey(String)}.
 */
public final class ProviderKey
{
    /** The scheme of such providers.*/
    public static String scheme = "dropbox";

    /** Global license key. Must be set before providers can be registered. */
    protected static String licenseKey = null;

    /**
     * Sets a valid license key. Only set this after receiving a key frm the vndor!
     * @param key The key to use for access validation.
     */
    public static void setLicenseKey(String key) {
        licenseKey = key;
    }

    public static String getLicenseKey() {
        return licenseKey;
    }

    /**
     * Registers this provider with the given provider manager.
     * @param manager The VFS file system manager to register the provider with.
     * @param appInfo The application information to use.
     * @param requestConfig The request configuration to use.
     * @return The schemes (as strings) which were registered.
     * @throws NullPointerException If any of the arguments is <code>null</code>.
     */
    public static String[] registerProvider(DefaultFileSystemManager manager,
            DbxAppInfo appInfo, DbxRequestConfig requestConfig)
    {
        if (licenseKey == null)
            throw new IllegalStateException("Please set valid VFSLib license key first");

        if ((manager == null) || (appInfo == null) || (requestConfig == null))
            throw new NullPointerException();

        String[] result = new String[0];
        try {
            // Try loading some classes we need - if any exception occurs, we skip provider creation...
            Class.forName("com.dropbox.core.DbxSdkVersion");
            Class.forName("com.fasterxml.jackson.core.Version");
            VfsProviderConfig providerConfig = new VfsProviderConfig(appInfo, requestConfig);
            manager.addProvider(scheme, providerConfig);
            result = (String[]) ArrayUtils.append(result, scheme);
        }
        catch(Exception ex) {
            System.err.println("Dropbox libraries not available, VFS provider for Dropbox cannot be used");
        }
        return(result);
    }
}
