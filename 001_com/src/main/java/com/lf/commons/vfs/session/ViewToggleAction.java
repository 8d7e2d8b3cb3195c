/*
 * Deletes in the session tab's focused view: directories when the directory tree has focus,
 * entries when the file table has it, otherwise nothing.
 */
package com.lf.commons.vfs.session;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ViewToggleAction extends AbstractAction
{
	final VfsSessionTab owner;

	ViewToggleAction(VfsSessionTab t, String n)
	{
		super(n);
		owner = t;
	}

	public void actionPerformed(ActionEvent e)
	{
		if (owner.focusedComponent == owner.directoryTree) {
			owner.eventHandler.deleteDirectories();
		}
		else if (owner.focusedComponent == owner.fileTable) {
			owner.eventHandler.deleteEntries();
		}
	}
}
