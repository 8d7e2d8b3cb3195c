package com.lf.commons.vfs.session;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Goes to the typed path when the user presses Enter in the path field.
 */
class PathKeyListener extends KeyAdapter
{
	final VfsSessionTab owner;

	PathKeyListener(VfsSessionTab t)
	{
		owner = t;
	}

	public void keyPressed(KeyEvent e)
	{
		if (e.getKeyCode() == KeyEvent.VK_ENTER && owner.eventHandler.isPathFieldValid(true))
			owner.buttonGo_I18N.doClick();
	}
}
