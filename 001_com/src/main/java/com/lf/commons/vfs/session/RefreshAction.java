/*
 * Swing action, labelled with the given name, that calls the session tab's copySelection when
 * performed.
 */
package com.lf.commons.vfs.session;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class RefreshAction extends AbstractAction
{
	final VfsSessionTab owner;

	RefreshAction(VfsSessionTab t, String n)
	{
		super(n);
		owner = t;
	}

	public void actionPerformed(ActionEvent e)
	{
		owner.copySelection();
	}
}
