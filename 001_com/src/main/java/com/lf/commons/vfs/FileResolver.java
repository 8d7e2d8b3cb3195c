package com.lf.commons.vfs;

import org.apache.commons.vfs2.FileObject;
import org.apache.commons.vfs2.FileSystemException;
import org.apache.commons.vfs2.FileSystemOptions;

/**
 * Resolves file names and URLs to the files of a virtual file system.
 * {@link com.lf.commons.core.Environment} is the resolver the program shares.
 */
public interface FileResolver {

	/**
	 * @param name a file name or URL
	 * @return the file
	 * @throws FileSystemException if the name cannot be resolved
	 */
	FileObject resolveFile(String name) throws FileSystemException;

	/**
	 * @param name a file name or URL
	 * @param options the options of its file system
	 * @return the file
	 * @throws FileSystemException if the name cannot be resolved
	 */
	FileObject resolveFile(String name, FileSystemOptions options) throws FileSystemException;
}
