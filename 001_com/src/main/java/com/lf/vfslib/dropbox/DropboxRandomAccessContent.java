package com.lf.vfslib.dropbox;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.vfs2.FileSystemException;
import org.apache.commons.vfs2.provider.AbstractRandomAccessStreamContent;
import org.apache.commons.vfs2.util.RandomAccessMode;

/**
 * Provides a random read-only access to the content of a file (emulates seek and position$!!!). This may
 * be slow for large files but may be usefull eventually.
 */
public class DropboxRandomAccessContent extends AbstractRandomAccessStreamContent
{
    /** Current read pointer. */
    protected long position = 0;

    /** The owning file. */
    protected DropboxFileObject file = null;

    /** The current data stream that will be wrapped. */
    protected DataInputStream dataStream = null;

    /** The current raw input stream that will be wrapped. */
    protected InputStream rawStream = null;

    /**
     * Constructor.
     * @param file The file to access.
     * @param mode The access mode to use.
     * @throws NullPointerException If <em>file</em> is null.
     */
    DropboxRandomAccessContent(DropboxFileObject file, RandomAccessMode mode) {
        super(mode);
        if (file == null)
            throw new NullPointerException();
        this.file = file;
    }

    /* (non-Javadoc)
     * @see org.apache.commons.vfs2.RandomAccessContent#getFilePointer()
     */
    @Override
    public long getFilePointer() {
        return (this.position);
    }

    /* (non-Javadoc)
     * @see org.apache.commons.vfs2.RandomAccessContent#seek(long)
     */
    @Override
    public void seek(long pos)
        throws IOException
    {
        if (pos == this.position)
            return;
        if (pos < 0L) {
            throw new FileSystemException("vfs.provider/random-access-invalid-position.error",
                                          new Object[]{Long.valueOf(pos)});
        }
        if (this.dataStream != null)
            close();
        this.position = pos;
    }

    /**
     * Obtains the data input stream being wrapped (get us current position).
     * @return The data input stream.
     */
    @Override
    protected DataInputStream getDataInputStream()
        throws IOException
    {
        if (this.dataStream != null)
            return (this.dataStream);
        this.rawStream = this.file.getInputStream();
        // skip to current position :(
        for (int i=0; i < this.position; i++)
            this.rawStream.read();
        this.dataStream = new DataInputStream(new DropboxRandomAccessInputStream(this, this.rawStream));

        return (this.dataStream);
    }

    /**
     * Closes vfs stream for random access.
     */
    @Override
    public void close()
        throws IOException
    {
        if (this.dataStream != null) {
            this.rawStream.close();  // kill raw stream first
            DataInputStream stream = this.dataStream;
            this.dataStream = null;
            stream.close();
            this.rawStream = null;
        }
    }

    /**
     * Obtains the length of the underlying file/stream.
     * @return The file length in bytes.
     */
    @Override
    public long length()
        throws IOException
    {
        return (this.file.getContent().getSize());
    }
}
