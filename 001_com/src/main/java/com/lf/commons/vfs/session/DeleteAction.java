/*
 * Swing action, labelled with the given name, that deletes the FindResultsPanel's selected entries
 * when performed.
 */
package com.lf.commons.vfs.session;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class DeleteAction extends AbstractAction
{
	final FindResultsPanel owner;

	DeleteAction(FindResultsPanel p, String n)
	{
		super(n);
		owner = p;
	}

	@Override
    public void actionPerformed(ActionEvent action)
	{
		owner.deleteSelected();
	}
}
