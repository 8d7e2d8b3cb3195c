package com.lf.commons.vfs;

import org.apache.commons.vfs2.FileObject;
import org.apache.commons.vfs2.FileSystemException;

/**
 * A place on a virtual file system that a connection opens: the URL of a folder (the root of
 * a file system, or a folder above an object). Two locations are equal when their URLs are.
 */
public class VfsLocation {

	/** The URL of the folder, ending without a slash (except for a bare root). */
	protected final String url;

	/**
	 * @param url the URL of the folder
	 */
	public VfsLocation(String url) {
		if (url == null) {
			throw new NullPointerException("url");
		}
		this.url = (url.length() > 1 && url.endsWith("/") && !url.endsWith("://")) ? url.substring(0, url.length() - 1) : url;
	}

	/**
	 * @param folder the folder
	 */
	public VfsLocation(FileObject folder) {
		this(folder.getName().getURI());
	}

	/**
	 * @return the URL of the folder
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * @return whether the given object lies in this location (or is its folder)
	 */
	public boolean contains(FileObject object) {
		if (object == null) {
			return false;
		}
		String uri = object.getName().getURI();
		return uri.equals(url) || uri.startsWith(url.endsWith("/") ? url : url + "/");
	}

	/**
	 * @return the connection profile that opens this location (its host and login), or
	 *         <code>null</code> if none is kept
	 */
	public VfsConnection getConnection() {
		return VfsUtils.getManager().findFirstConnection(url);
	}

	/**
	 * Resolves the folder of this location.
	 * @return the folder
	 * @throws FileSystemException if it can't be resolved
	 */
	public FileObject resolve() throws FileSystemException {
		return com.lf.commons.core.Environment.getFileSystemManager().resolveFile(url);
	}

	public boolean equals(Object other) {
		return (other instanceof VfsLocation) && ((VfsLocation) other).url.equals(url);
	}

	public int hashCode() {
		return url.hashCode();
	}

	public String toString() {
		return url;
	}

}
