package com.lf.commons.browser.local;

import java.io.File;

/**
 * The entries a local file browser lists besides the files of a folder.
 */
public class FileRoots {

	/**
	 * The entry that stands for the parent folder (shown as " .."); it is
	 * compared by identity of its path, never opened as a file.
	 */
	public static final File PARENT_ENTRY = new File("..");

	private FileRoots() {
	}
}
