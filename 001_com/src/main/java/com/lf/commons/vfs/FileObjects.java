package com.lf.commons.vfs;

import java.beans.Beans;
import java.io.File;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.commons.vfs2.FileObject;
import org.apache.commons.vfs2.FileSystemManager;

/**
 * <p>Title: FileObjects</p>
 * <p>Description: Failure-safe helpers over the files of a virtual file system
 * ({@link FileObject}) as the program uses them: each answers a fallback instead of throwing.
 * The work is done by {@link VfsUtils}.</p>
 */
public final class FileObjects {

	public FileObjects() throws InstantiationException {
		if (!Beans.isDesignTime()) {
			throw new InstantiationException("Do not use this constructor!");
		}
	}

	/** @return whether the file exists, or the fallback if that can't be told */
	public static boolean exists(FileObject file, boolean fallback) {
		return VfsUtils.exists(file, fallback);
	}

	/** @return whether the entry is a plain file, or the fallback if that can't be told */
	public static boolean isFile(FileObject file, boolean fallback) {
		return VfsUtils.isFile(file, fallback);
	}

	/** @return whether the entry is a folder, or the fallback if that can't be told */
	public static boolean isFolder(FileObject file, boolean fallback) {
		return VfsUtils.isFolder(file, fallback);
	}

	/** @return whether the file can be read, or the fallback if that can't be told */
	public static boolean isReadable(FileObject file, boolean fallback) {
		return VfsUtils.isReadable(file, fallback);
	}

	/** @return whether the file can be written, or the fallback if that can't be told */
	public static boolean isWritable(FileObject file, boolean fallback) {
		return VfsUtils.isWriteable(file, fallback);
	}

	/** @return whether the file lies on the local file system, or the fallback if that can't be told */
	public static boolean isLocalFile(FileObject file, boolean fallback) {
		try {
			return "file".equals(file.getName().getScheme());
		} catch (Exception e) {
			return fallback;
		}
	}

	/** @return whether the list holds a file of the same address */
	public static boolean contains(Vector files, FileObject file) {
		return VfsUtils.containsFile(files, file);
	}

	/** @return the size in bytes, or <code>null</code> if unknown */
	public static Long getSize(FileObject file) {
		return VfsUtils.getSize2(file);
	}

	/** @return the size in bytes, or the fallback if unknown */
	public static long getSize(FileObject file, long fallback) {
		return VfsUtils.getSizeOr(file, fallback);
	}

	/** @return the time of the last change, or <code>null</code> if unknown */
	public static Long getLastModified(FileObject file) {
		return VfsUtils.getLastModified(file);
	}

	/** @return the time of the last change, or the fallback if unknown */
	public static long lastModifiedOr(FileObject file, long fallback) {
		return VfsUtils.getLastModifiedOr(file, fallback);
	}

	/** Sets the time of the last change where the file system allows it. */
	public static void setLastModified(FileObject file, long time) {
		VfsUtils.setLastModified(file, time);
	}

	/** @return the parent folder, or <code>null</code> for a root or on failure */
	public static FileObject getParentFolder(FileObject file) {
		return VfsUtils.getParent(file);
	}

	/** @return the entries of a folder (none if it can't be read) */
	public static FileObject[] listChildren(FileObject folder) {
		return VfsUtils.getChildrenOr(folder, new FileObject[0]);
	}

	/** @return the entries of a folder, or the fallback if it can't be read */
	public static FileObject[] listChildren(FileObject folder, FileObject[] fallback) {
		return VfsUtils.getChildrenOr(folder, fallback);
	}

	/** @return the address for display and messages: the password is left out */
	public static String toDisplayString(FileObject file, VfsConnection connection) {
		return VfsUtils.getSafeUri(file, connection);
	}

	/** @return the address as an URL text, the password left out */
	public static String toUrlString(FileObject file, VfsConnection connection) {
		return toDisplayString(file, connection);
	}

	/** @return the address as an URL text, the password left out */
	public static String getUrl(FileObject file, VfsConnection connection) {
		return toDisplayString(file, connection);
	}

	/** @return the path of the file within its file system */
	public static String getPath(FileObject file, VfsConnection connection) {
		return VfsUtils.getPath2(file, connection);
	}

	/** @return the whole address without any user name or password, as written to files */
	public static String getAbsolutePath(FileObject file, VfsConnection connection) {
		return VfsUtils.getUriWithoutCredentials(file, connection);
	}

	/** @return the local file of the same name in the directory */
	public static File toLocalFile(File dir, FileObject file) {
		return VfsUtils.toLocalFile(dir, file);
	}

	/**
	 * Opens a file for reading; small files are kept in the cache and read from there next time.
	 * @param cache the cache of file contents (none if <code>null</code>)
	 * @param maxCached the largest size to cache
	 * @return the stream, or <code>null</code> on failure
	 */
	public static InputStream openStream(FileObject file, Hashtable cache, long maxCached) {
		return VfsUtils.openInputStream(file, cache, maxCached);
	}

	/**
	 * @param manager the file system manager (the program's one if <code>null</code>)
	 * @return the file of the address, or <code>null</code> if it can't be resolved
	 */
	public static FileObject resolveFile(FileSystemManager manager, String url) {
		return VfsUtils.resolveFile3(manager, url);
	}

	/**
	 * Resolves a name (or relative path) against a folder; the file need not exist.
	 * @param manager unused, the folder's file system resolves the name
	 * @return the file, or <code>null</code> if it can't be resolved
	 */
	public static FileObject resolve(FileSystemManager manager, FileObject folder, String name) {
		try {
			return folder.resolveFile(name);
		} catch (Exception e) {
			return null;
		}
	}

	/** Deletes the content of a folder, the folder itself stays. */
	public static void deleteContents(FileObject folder) {
		VfsUtils.deleteRecursively(folder);
	}

	/**
	 * Lists the locations a connection may have opened to reach an object: its folder and
	 * each folder above it up to the root of its file system, the nearest first.
	 * @param resolver the environment the objects were resolved in
	 * @param object the object
	 * @return the locations, none if the object is <code>null</code>
	 */
	public static VfsLocation[] findLocations(com.lf.commons.core.Environment resolver, FileObject object) {
		Vector locations = new Vector();
		try {
			FileObject folder = (object == null) ? null : (object.isFolder() ? object : object.getParent());
			while (folder != null) {
				locations.addElement(new VfsLocation(folder));
				folder = folder.getParent();
			}
		}
		catch (Exception e) {
			// Keep the locations found so far.
		}
		return (VfsLocation[]) locations.toArray(new VfsLocation[locations.size()]);
	}

	/** @return <code>true</code> if the file (or empty folder) was deleted */
	public static boolean delete(FileObject file) {
		return VfsUtils.deleteFile(file);
	}
}
