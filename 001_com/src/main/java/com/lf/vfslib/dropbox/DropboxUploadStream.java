package com.lf.vfslib.dropbox;

import com.dropbox.core.DbxClient;
import com.dropbox.core.DbxException;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.vfs2.util.MonitorOutputStream;

/**
 * Provides a write-only stream for uploading files to a Dropbox server. Please note, that on closing
 * also the finish() procedure is called!
 */
class DropboxUploadStream extends MonitorOutputStream
{
    final DropboxFileObject owner;

    /** A client wrapper for Dropbox access. */
    private PooledDropboxClient client = null;

    /** An uploader instance. */
    private DbxClient.Uploader uploader = null;

    /**
     * Constructor.
     * @param owner The file object owning this stream.
     * @param client The client which will be released to the pool upon closing.
     * @param uploader The Dropbox uploader.
     * @param out The output stream to use.
     */
    public DropboxUploadStream(DropboxFileObject owner, PooledDropboxClient client,
                               DbxClient.Uploader uploader, OutputStream out)
    {
        super(out);
        this.owner = owner;
        this.client = client;
        this.uploader = uploader;
    }

    /* (non-Javadoc)
     * @see org.apache.commons.vfs2.util.MonitorOutputStream#onClose()
     */
    @Override
    protected void onClose()
        throws IOException
    {
        try {
            try {
                uploader.finish(); // commit to dropbox
                uploader.close();
            }
            catch(DbxException e) {
                // rethrow exception as IO exception!
                throw (new IOException(e));
            }
        }
        finally {
            this.owner.fileSystem.releaseClient(this.client);
        }
    }
}
