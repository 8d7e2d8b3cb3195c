package com.lf.commons.files;

import org.apache.commons.vfs2.FileObject;
import org.apache.commons.vfs2.FileSystemException;

/**
 * Mounts the file system of an address: resolves the address to a file
 * object with the connection options of the window that offers it.
 */
public interface MountHandler {

	/**
	 * @param url the address, e.g. <code>sftp://user@host/home/user/</code>
	 * @return the file object of the address
	 * @throws FileSystemException if the file system can't be reached
	 */
	public FileObject mount(String url) throws FileSystemException;
}
