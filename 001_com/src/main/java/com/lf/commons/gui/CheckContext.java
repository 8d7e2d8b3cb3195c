package com.lf.commons.gui;

import com.lf.commons.ui.StatusBar;

import javax.swing.JTable;

import org.apache.commons.vfs2.FileObject;

/**
 * A window that lists files while a background worker looks them up before
 * they are checked (e.g. the files whose signatures need keys to be
 * downloaded): the worker adds the files it finds, tells its progress in the
 * window's status bar and stops when the user cancels.
 */
public interface CheckContext {

	/** The status while the user has not answered. */
	public static final int STATUS_OPEN = -1;

	/** The status once the user has cancelled: the worker stops. */
	public static final int STATUS_CANCELLED = 2;

	/**
	 * @return the status bar the worker tells its progress in
	 */
	public StatusBar getStatusBar();

	/**
	 * @return the table listing the files found
	 */
	public JTable getTable();

	/**
	 * @return {@link #STATUS_CANCELLED} once the user has cancelled, else the user's answer or {@link #STATUS_OPEN}
	 */
	public int getStatus();

	/**
	 * @return the number of files listed
	 */
	public int getFileCount();

	/**
	 * @return the files listed, in the order added
	 */
	public FileObject[] getCheckingFiles();

	/**
	 * @param file a file
	 * @return true if the file is listed and chosen by the user
	 */
	public boolean isSelected(FileObject file);

	/**
	 * Lists a file (once).
	 * @param file the file
	 * @param selected true if the file is chosen at first
	 */
	public void addFile(FileObject file, boolean selected);

}
