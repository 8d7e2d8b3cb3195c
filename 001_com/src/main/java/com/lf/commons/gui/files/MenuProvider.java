package com.lf.commons.gui.files;

import java.io.File;

import javax.swing.JMenuItem;

import org.apache.commons.vfs2.FileObject;

/**
 * Adds the items of a program's panel to the popup menu of a file window
 * ({@link com.lf.commons.gui.dialog.DialogHost} for local files, the virtual
 * file system window for file objects): the window asks each provider for its
 * items whenever it shows the menu for the selected entries.
 */
public interface MenuProvider {

	/**
	 * Returns the menu items for the selected files.
	 * @param selectedFiles the files selected in the window
	 * @return the items; a <code>null</code> element stands for a separator
	 */
	public JMenuItem[] createFileMenuItems(File[] selectedFiles);

	/**
	 * Returns the files of the selection the provider handles.
	 * @param selectedFiles the files selected in the window
	 * @param topLevelOnly true to leave out the files inside selected folders
	 */
	public File[] filterFiles(File[] selectedFiles, boolean topLevelOnly);

	/**
	 * Returns the files of the selection the provider leaves out.
	 * @param selectedFiles the files selected in the window
	 * @param allFiles true to look inside the selected folders too
	 */
	public File[] excludeFiles(File[] selectedFiles, boolean allFiles);

	/**
	 * Returns the files the provider wants ready before its items run.
	 * @param selectedFiles the files selected in the window
	 */
	public File[] prepareFiles(File[] selectedFiles);

	/**
	 * Returns the menu items for the selected file objects.
	 * @param selectedObjects the entries selected in the window
	 * @return the items; a <code>null</code> element stands for a separator
	 */
	public JMenuItem[] createObjectMenuItems(FileObject[] selectedObjects);

	/**
	 * Returns the file objects of the selection the provider handles.
	 * @param selectedObjects the entries selected in the window
	 * @param topLevelOnly true to leave out the entries inside selected folders
	 */
	public FileObject[] filterObjects(FileObject[] selectedObjects, boolean topLevelOnly);

	/**
	 * Returns the file objects of the selection the provider leaves out.
	 * @param selectedObjects the entries selected in the window
	 * @param allObjects true to look inside the selected folders too
	 */
	public FileObject[] excludeObjects(FileObject[] selectedObjects, boolean allObjects);

	/**
	 * Returns the file objects the provider wants ready before its items run.
	 * @param selectedObjects the entries selected in the window
	 */
	public FileObject[] prepareObjects(FileObject[] selectedObjects);

}
