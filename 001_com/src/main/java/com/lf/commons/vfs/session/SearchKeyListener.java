package com.lf.commons.vfs.session;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Starts the search when the user presses Enter in the search field.
 */
class SearchKeyListener extends KeyAdapter
{
	final VfsSessionTab owner;

	SearchKeyListener(VfsSessionTab t)
	{
		owner = t;
	}

	public void keyPressed(KeyEvent e)
	{
		if (e.getKeyCode() == KeyEvent.VK_ENTER && owner.buttonSearch_I18N.isEnabled())
			owner.buttonSearch_I18N.doClick();
	}
}
