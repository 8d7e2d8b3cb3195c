package com.lf.commons.vfs.data;

import javax.swing.JMenuItem;

import org.apache.commons.vfs2.FileObject;

/**
 * A file listener is registered with the file-system browser (<code>VfsSessionManager.addDataListener(..)</code>)
 * and gets the first chance to open, edit or run the entries the user selected. Each method returns
 * the entries the listener took care of; the browser handles the others itself.
 */
public interface FileListener
{
	/**
	 * Opens the given entries this listener handles.
	 * @param entries the selected entries
	 * @param checkOnly true to only tell which entries would be handled, without opening them
	 * @return the entries handled (or that would be handled)
	 */
	public FileObject[] getHandledEntries(FileObject[] entries, boolean checkOnly);

	/**
	 * Edits the given entries this listener handles.
	 * @param entries the selected entries
	 * @param checkOnly true to only tell which entries would be handled, without editing them
	 * @return the entries handled (or that would be handled)
	 */
	public FileObject[] getEditHandled(FileObject[] entries, boolean checkOnly);

	/**
	 * Runs the listener's own action (show, process) on the given entries.
	 * @param entries the selected entries
	 * @return the entries handled
	 */
	public FileObject[] runFor(FileObject[] entries);

	/**
	 * @param entries the selected entries
	 * @return the menu items the listener adds to the browser's popup menu (a <code>null</code> item for a separator), or <code>null</code>
	 */
	public JMenuItem[] getMenuItems(FileObject[] entries);
}
