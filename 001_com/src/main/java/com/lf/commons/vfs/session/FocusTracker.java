package com.lf.commons.vfs.session;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Remembers which of the directory tree and the file table last got the focus,
 * so that the actions work on that component's selection.
 */
class FocusTracker extends FocusAdapter
{
	final VfsSessionTab owner;

	FocusTracker(VfsSessionTab t)
	{
		owner = t;
	}

	public void focusGained(FocusEvent e)
	{
		owner.focusedComponent = e.getComponent();
		owner.updateButtons();
	}
}
