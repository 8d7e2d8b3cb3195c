package com.lf.commons.vfs.session;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Checks the search field's pattern and updates the buttons when the search field gets or loses the focus.
 */
class SearchFocusListener extends FocusAdapter
{
	final VfsSessionTab owner;

	SearchFocusListener(VfsSessionTab t)
	{
		owner = t;
	}

	public void focusGained(FocusEvent e)
	{
		owner.eventHandler.isSearchPatternValid(false);
		owner.updateButtons();
	}

	public void focusLost(FocusEvent e)
	{
		owner.eventHandler.isSearchPatternValid(false);
		owner.updateButtons();
	}
}
