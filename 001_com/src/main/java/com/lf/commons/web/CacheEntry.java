package com.lf.commons.web;

import com.lf.commons.util.EntryEquality;

import java.beans.Beans;
import java.io.File;
import java.util.Date;
import java.util.Properties;

/**
 * <code>CacheEntry</code> provides common attributes of a local buffered file.
 */

public class CacheEntry
{
    /**
     * The (network) file object.
     */

    private File file;

    /**
     * The cache modification date.
     */

    private Date date;

    /**
     * The associated properties.
     */

    private Properties properties = null;

    /**
     * A key value.
     */

    private String key;

    /**
     * Creates a <code>CacheEntry</code>.
     * <p>
     * Note: Do not use this! Default constructor for beans support only.</p>
     * <p>
     * Direct use of this constructor will only lead to an
     * <code>InstantiationException</code> per requirements for
     * previewing.</p>
     *
     * @throws InstantiationException Raised if used outside of bean container.
     */

    public CacheEntry() throws InstantiationException
    {
        if( !Beans.isDesignTime() )
        {
            throw new InstantiationException("Do not use this constructor!");
        }
    }

    /**
     * Creates a <code>CacheEntry</code>.
     *
     * @param file The file at remote host.
     * @param date The cache modification date.
     * @param props The associated web properties.
     * @param key A unique key string. Set to <code>null</code>, if no key value is required.
     */

    public CacheEntry(File file, Date date, Properties props, String key)
    {
        this.file = file;
        this.date = date;
        this.properties = props;
        this.key = key;
    }

    /**
     * Called by the garbage collector on an object when garbage collection
     * determines that there are no more references to the object.
     */

    @Override
    protected void finalize() throws Throwable
    {
        super.finalize();
        if(properties != null)
        {
            properties.clear();
        }
    }

    /**
     * Gets the file's name.
     *
     * @return The file name.
     */

    @Override
    public String toString()
    {
        return file == null ? "" : file.toString();
    }

    /**
     * Determinates whether this entry has same contents than a given entry.
     *
     * @param toCompare Entry to compare.
     * @return <code>true</code> if entries are equal.
     */

    public boolean isSameAs(CacheEntry toCompare)
    {
        return EntryEquality.areEqual(this, toCompare);
    }

    /**
     * Gets the network file object.
     *
     * @return The file .
     */

    public File getFile()
    {
        return file;
    }

    /**
     * Gets the modification date.
     *
     * @return The date.
     */

    public Date getDate()
    {
        return date;
    }

    /**
     * Gets the web properties.
     *
     * @return The properties.
     */

    public Properties getProperties()
    {
        return properties;
    }

    /**
     * Gets the unique key value.
     *
     * @return The key or <code>null</code>, if not set.
     */

    public String getKey()
    {
        return key;
    }
}
