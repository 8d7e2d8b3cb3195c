package com.lf.commons.vfs.session;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Checks the search pattern again and updates the buttons when a search option changes.
 */
class SearchPanelListener implements ChangeListener
{
	final VfsSessionTab owner;

	SearchPanelListener(VfsSessionTab t)
	{
		owner = t;
	}

	public void stateChanged(ChangeEvent e)
	{
		owner.eventHandler.isSearchPatternValid(false);
		owner.updateButtons();
	}
}
