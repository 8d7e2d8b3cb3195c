package com.lf.commons.gui.vfs;

import org.apache.commons.vfs2.FileObject;

/**
 * The component of a docked virtual file system window that tells which
 * entries the user selected: the panels act on them.
 */
public interface ReportSource {

	/**
	 * @return the selected files and folders, none if nothing is selected
	 */
	public FileObject[] getSelectedFiles();

}
