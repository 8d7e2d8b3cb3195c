package com.lf.commons.util;

import java.io.File;

import org.apache.commons.vfs2.FileObject;

/**
 * Describes, for a result table, the files the program met beside the files
 * it knows (e.g. the targets a checker downloaded next to their digest
 * files): the text shown as their type.
 */
public interface AppContext {

	/**
	 * @param file a local file
	 * @return the description of the file's type
	 */
	public String describeFile(File file);

	/**
	 * @param object a file of a virtual file system
	 * @return the description of the file's type
	 */
	public String describeObject(FileObject object);
}
