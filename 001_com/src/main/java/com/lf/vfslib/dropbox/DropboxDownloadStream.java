package com.lf.vfslib.dropbox;

import com.dropbox.core.DbxClient;

import java.io.InputStream;

import org.apache.commons.vfs2.util.MonitorInputStream;

/**
 * A download stream which can only be read (wrapping a Dropbox stream).
 */
class DropboxDownloadStream extends MonitorInputStream
{
    final DropboxFileObject owner;

    /** The client to be released. */
    private PooledDropboxClient client = null;

    /** The downloader. */
    private DbxClient.Downloader downloader = null;

    /**
     * Constructor.
     * @param owner The owning file object.
     * @param client The client to be released after read.
     * @param downloader The downloader to use.
     * @param in The actual input stream.
     */
    public DropboxDownloadStream(DropboxFileObject owner, PooledDropboxClient client,
                                 DbxClient.Downloader downloader, InputStream in)
    {
        super(in);
        this.owner = owner;
        this.client = client;
        this.downloader = downloader;
    }

    /* (non-Javadoc)
     * @see org.apache.commons.vfs2.util.MonitorInputStream#onClose()
     */
    @Override
    protected void onClose()
    {
        try {
            downloader.close();
        }
        finally {
            this.owner.fileSystem.releaseClient(this.client);
        }
    }
}
