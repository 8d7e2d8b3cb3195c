package com.lf.commons.vfs.session;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Checks the search pattern while the user types it and updates the search button.
 */
class SearchNotifier implements DocumentListener
{
	final VfsSessionTab owner;

	SearchNotifier(VfsSessionTab t)
	{
		owner = t;
	}

	public void changedUpdate(DocumentEvent e)
	{
	}

	public void insertUpdate(DocumentEvent e)
	{
		owner.eventHandler.isSearchPatternValid(false);
		owner.updateButtons();
	}

	public void removeUpdate(DocumentEvent e)
	{
		owner.eventHandler.isSearchPatternValid(false);
		owner.updateButtons();
	}
}
