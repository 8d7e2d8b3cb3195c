package com.lf.vfslib.dropbox;

import org.apache.commons.vfs2.provider.FileNameParser;
import org.apache.commons.vfs2.provider.URLFileNameParser;

/**
 * An own filename parser, which just calls the super class where 80 is used as default port.
 */
public class DropboxFileNameParser extends URLFileNameParser
{
    /** The only instance. */
    protected static DropboxFileNameParser instance = null;

    /**
     * Constructor.
     */
    public DropboxFileNameParser() {
        super(80);
    }

    /**
     * Obtains the only instance.
     * @return The only instance.
     */
    public static synchronized FileNameParser getInstance() {
        if (instance == null)
            instance = new DropboxFileNameParser();
        return (instance);
    }
}
