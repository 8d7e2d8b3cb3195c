package com.lf.commons.file;

import java.io.File;
import java.util.Date;
import java.util.Hashtable;

import javax.swing.Icon;
import javax.swing.filechooser.FileSystemView;

import org.apache.commons.vfs2.FileObject;

import com.lf.commons.util.CacheBase;
import com.lf.commons.util.CacheEntry;
import com.lf.commons.util.policy.CachePolicy;
import com.lf.commons.vfs.ConnectionUri;

/**
 * <p>Title: FileInfoCache</p>
 * <p>Description: In-Memory cache manager for system information files, like icons, name, etc.
 */
public class FileInfoCache extends CacheBase implements FileDisplayProvider {

	// Singleton
	protected static FileInfoCache instance = null;

	/**
	 * @return an instance of this singleton
	 */
	public static synchronized FileInfoCache getInstance() {
		if (instance == null) {
			instance = new FileInfoCache();
		}
		return instance;
	}
	
	// Directory to locate temporary files
	protected File directory = null;
	protected boolean cacheEnabled = true;
	
	public void setDirectory(File dir) {
		// The directory must already exist, be a directory and be writable; a null argument throws
		// NullPointerException here.
		if(!dir.exists() || !dir.isDirectory() || !dir.canWrite()) 
			throw new IllegalArgumentException("Given directory is invalid");	
		this.directory = dir;
	}
	
	public File getDirectory() {
		return this.directory;
	}
	
	/**
	 * Enables or disables caching; disabling flushes the cache.
	 */
	public void setCacheEnabled(boolean b) {
		// flush
		if(cacheEnabled && !b)
			super.releaseForced();
		// Disabling releases every entry first, so re-enabling starts from an empty cache.
		cacheEnabled = b;
	}

	/**
	 * @see com.lf.commons.util.CacheBase#request(Object)
	 */
	public synchronized Object request(Object key) {
		CacheEntry entry = cacheEnabled ? (CacheEntry)cacheObjectByID.get(key) : null;
		if(entry != null && entry.value != null) {
			entry.lastAccessed = new Date(System.currentTimeMillis());
			entry.useCount++;
			return entry.value;
		}

		try {
			// Temp file to use to resolve JVM icon
			ConnectionUri connInfo = null;
			File tempFile = null;
			File jvmFile = null;
			// A key naming an existing local path is queried directly. Any other key is parsed as
			// a URI and replaced by an empty file of the same name in the temp directory, so the
			// system can derive name, type and icon from it.
			File probe = new File(String.valueOf(key));
			if(probe.exists()) 
				jvmFile = probe;
			else {
				connInfo = new ConnectionUri(String.valueOf(key));
				tempFile = this.resolveFile(connInfo);
				jvmFile = tempFile;
			}
			
			// Only non-null values are stored, because Hashtable rejects null values.
			Hashtable props = new Hashtable(0);
			Object displayName = FileSystemView.getFileSystemView().getSystemDisplayName(jvmFile);
			if(displayName != null) props.put("KEY_DISPLAY_NAME", displayName);
			Object typeDescription = FileSystemView.getFileSystemView().getSystemTypeDescription(jvmFile);
			if(typeDescription != null) props.put("KEY_TYPE_DESCRIPTION", typeDescription);
			Object icon = FileSystemView.getFileSystemView().getSystemIcon(jvmFile);
			if(icon != null) props.put("KEY_ICON", icon);

			// delete file if it was created
			if(tempFile != null) {
				// The temporary file is removed only after all three lookups; if deletion fails,
				// it is removed when the JVM exits.
				if (!tempFile.delete()) {
					tempFile.deleteOnExit();
				}
			}
			
			if(!cacheEnabled) {
				return props;
			}
			else {
				String type = props.getClass().getName();
				// Create CE
				entry = new CacheEntry(null, key, type, new CachePolicy(10), null, 0, 0);
				entry.value = props;
				// Add to cache
				cacheObjectByID.put(key, entry);
			}
		}
		catch(Exception e) {
			e.printStackTrace();
			// Any failure, including a bad key or a temp file that cannot be made, yields null
			// rather than an exception.
			if (entry != null) entry.value = null;
		}

		if(entry != null && entry.value != null) {
			entry.lastAccessed = new Date(System.currentTimeMillis());
			entry.useCount = 1;
			// return
			return entry.value;
		}
		else {
			return null;
		}
	}

	/**
	 * This method unconditionally accepts to be unloaded the cached content, 
	 * without caring about synchronization, nor current app state
	 * @param cachedContentID
	 * @return boolean: true
	 */
	public synchronized boolean canRelease(Object cachedContentID) {
		return true;
	}

	public synchronized void cleanup(Object cachedContentID) {
		// do nothing
	}
	
	/**
	 * Creates an empty file named like the given item in the temp directory.
	 */
	protected File resolveFile(Object arg) {
		if(this.directory == null)
			return null;
		
		try {
			// Need to create temp file first so we can resolve system icon
			String filename = null;
			if(arg instanceof java.io.File) {
				filename = ((File)arg).getName();
			}
			else if(arg instanceof org.apache.commons.vfs2.FileObject) {
				filename = ((FileObject)arg).getName().getBaseName();
			}
			else {
				ConnectionUri connInfo = (ConnectionUri)arg;
				File path = new File(connInfo.getPath());
				filename = path.getName();
			}
			File jvmFile = new File(this.directory.toString()+File.separator+filename);
			// createNewFile returns false when the name already exists, so a file already in the
			// directory is never returned and never deleted by request.
			if(jvmFile.createNewFile())
				return jvmFile;
		}
		catch(Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/* (non-Javadoc)
	 * @see com.lf.commons.file.FileDisplayProvider#getDisplayName(java.lang.Object)
	 */
	public synchronized String getDisplayName(Object key) {
		String value = null;
		
		try {
			Hashtable props = this.getProperties(key);
			value = (String)props.get("KEY_DISPLAY_NAME");
		}
		catch(Exception e) { }
		
		return value;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.lf.commons.file.FileDisplayProvider#getTypeDescription(java.lang.Object)
	 */
	public synchronized String getTypeDescription(Object key) {
		String value = null;
		
		try {
			Hashtable props = this.getProperties(key);
			value = (String)props.get("KEY_TYPE_DESCRIPTION");
		}
		catch(Exception e) { }
		
		return value;
	}
	
	public synchronized Icon getIcon(Object key) {
		Icon value = null;
		
		try {
			Hashtable props = this.getProperties(key);
			value = (Icon)props.get("KEY_ICON");
		}
		catch(Exception e) { }
		
		return value;
	}
	
	/** Same as {@link #getProperties(Object)}. */
	public Hashtable getFileInfo(FileObject file) {
		return getProperties(file);
	}
	
	public Hashtable getProperties(Object key) {
		String id  = String.valueOf(key);
		// Keys are converted to String, so a File and its path string share one cache entry.
		Object o = request(id);
		Hashtable value = (Hashtable)o;
		return value;
	}
	
}
