package com.lf.commons.util;

import com.lf.commons.config.ConfigEvent;

import java.io.File;

import org.apache.commons.vfs2.FileObject;

/**
 * Describes, for a result table, the files the program met beside the files
 * it knows (e.g. the targets a checker downloaded next to their digest
 * files): the text shown as their type; and gives the parts of the program
 * its configuration and the objects it registered by name.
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

	/**
	 * @return the program's configuration: its settings and the listeners
	 *         whose state they keep
	 */
	public ConfigEvent getConfiguration();

	/**
	 * @param name the name an object of the program is registered under
	 *            (e.g. <code>PrintingManager</code>)
	 * @param defaultValue returned if nothing is registered under the name
	 * @return the object registered under the name, or the default
	 */
	public Object lookup(String name, Object defaultValue);
}
