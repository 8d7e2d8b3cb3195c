package com.lf.digester.ui;

import java.beans.Beans;
import java.io.File;

import org.apache.commons.vfs2.FileObject;

/**
 * Digest table entry
 * 
 * 
 */
public class DigestItem
{

    /**
     * Mode is '->', from source to target.
     */
    public static final int MODE_SOURCE_TO_TARGET = 0;
    /**
     * Mode is '<-', from target to source.
     */
    public static final int MODE_TARGET_TO_SOURCE = 1;

    // //////////////////
    // VIEWER STATUSES
    // //////////////////

    /**
     * Files are currently being processed
     */
    public static final int STATUS_PROCESSING = 0;
    /**
     * Files have been processed and there are no warnings
     */
    public static final int STATUS_DONE = 1;
    /**
     * Files have been processed and there are warnings
     */
    public static final int STATUS_WARNING = 2;
    /**
     * An error occured
     */
    public static final int STATUS_ERROR = 3;
    /**
     * Target files are viewed as ignored
     */
    public static final int STATUS_IGNORED = 4;

    /**
     * It may be File or FileObject
     */
    private Object source;
    /**
     * It may be File or FileObject
     */
    private Object target;
    /**
     * Duration to calculate the checksum
     */
    private long   duration;
    /**
     * Size of the file
     */
    private long   size;
    /**
     * Status of the processing
     */
    private int    status;

    /**
     * Comment, mainly used for warnings/errors/ignores etc..
     */
    private String comment;
    /**
     * Read only flag
     */
    private boolean readOnly;

    /**
     * Mode, either MODE_SOURCE_TO_TARGET or MODE_TARGET_TO_SOURCE
     */
    private int    mode;

    /**
     * Dummy constructor for JavaBeans initialization
     **/
    public DigestItem() throws InstantiationException
    {
        if ( Beans.isDesignTime() == false )
            throw new InstantiationException("Do not use this constructor!");
    }

    public DigestItem(int mode, Object source, Object target, long duration, long size, int status, String comment, boolean readOnly)
    {
        if ( source == null || (source instanceof File || source instanceof FileObject) == false )
            throw new IllegalArgumentException("Source entry (File or FileObject) must be specified");
        if ( target == null || (target instanceof File || target instanceof FileObject) == false )
            throw new IllegalArgumentException("Target entry (File or FileObject) must be specified");

        setMode(mode);
        this.source = source;
        this.target = target;
        setDuration(duration);
        this.size = size;
        setStatus(status);
        setComment(comment);
        this.readOnly = readOnly;
    }

    @Override
    public String toString()
    {return this.source + " -> " + this.target;}

    /**
     * <p>
     * Compares this item with another one
     * </p>
     * 
     * @param di the item to compare with
     * 
     */
    public boolean matches(DigestItem di)
    {
        return com.lf.commons.util.EntryEquality.areEqual(this, di);
    }

    /**
     * Returns the processing mode that was used
     * 
     */
    public int getMode()
    {return this.mode;}

    /**
     * Sets the processing mode that was used
     * 
     */
    public void setMode(int mode)
    {
        if ( mode != MODE_SOURCE_TO_TARGET && mode != MODE_TARGET_TO_SOURCE )
            throw new IllegalArgumentException("Mode is invalid: " + mode);

        this.mode = mode;
    }

    public Object getSource()
    {return this.source;}

    public Object getTarget()
    {return this.target;}

    public long getDuration()
    {return this.duration;}

    /**
     * Sets the duration to produce this checksum
     * 
     */
    public void setDuration(long duration)
    {
        if ( duration < 0l )
            throw new IllegalArgumentException("Duration must be >= 0");

        this.duration = duration;
    }

    public long getSize()
    {return this.size;}

    public int getStatus()
    {return this.status;}

    public void setStatus(int status)
    {
        if ( status != STATUS_PROCESSING && status != STATUS_DONE && status != STATUS_WARNING && status != STATUS_ERROR && status != STATUS_IGNORED )
            throw new IllegalArgumentException("Status is invalid");

        this.status = status;
    }

    public String getComment()
    {return this.comment;}

    public void setComment(String comment)
    {this.comment = comment;}

    public boolean isReadOnly()
    {return this.readOnly;}

    public void setReadOnly(boolean readOnly)
    {this.readOnly = readOnly;}

}
