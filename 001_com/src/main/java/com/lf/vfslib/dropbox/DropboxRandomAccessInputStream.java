package com.lf.vfslib.dropbox;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An wrapper for a stream on a VFS file object in order to keeps track of the file position.
 */
class DropboxRandomAccessInputStream extends FilterInputStream
{
    final DropboxRandomAccessContent owner;  // VFS content owning this input stream

    /**
     * Constructor.
     * @param content The VFS content owning this input stream.
     * @param in The input stream to use.
     */
    DropboxRandomAccessInputStream(DropboxRandomAccessContent content, InputStream in) {
        super(in);
        this.owner = content;
    }

    /* (non-Javadoc)
     * @see java.io.FilterInputStream#read()
     */
    @Override
    public int read()
        throws IOException
    {
        int result = super.read();
        if (result > -1)
            owner.position++;
        return (result);
    }

    /* (non-Javadoc)
     * @see java.io.FilterInputStream#read(byte[])
     */
    @Override
    public int read(byte[] b)
            throws IOException
    {
        int result = super.read(b);
        if (result > -1)
            owner.position+=result;
        return (result);
    }

    /* (non-Javadoc)
     * @see java.io.FilterInputStream#read(byte[], int, int)
     */
    @Override
    public int read(byte[] b, int off, int len)
            throws IOException
    {
        int result = super.read(b, off, len);
        if (result > -1)
            owner.position+=result;
        return (result);
    }

    /* (non-Javadoc)
     * @see java.io.FilterInputStream#close()
     */
    @Override
    public void close()
        throws IOException
    {
        owner.close();
    }
}
