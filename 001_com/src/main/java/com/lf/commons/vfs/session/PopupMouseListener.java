/*
 * Listens for mouse presses and releases on a session tab and, when the event is the platform's
 * popup trigger and the tab is active, queues a task to show the popup.
 */
package com.lf.commons.vfs.session;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

class PopupMouseListener extends MouseAdapter
{
	final VfsSessionTab owner;
	
	PopupMouseListener(VfsSessionTab t)
	{
		owner = t;
	}
	
	public void mousePressed(MouseEvent e)
	{
		handlePopup(e);
	}

	public void mouseReleased(MouseEvent e)
	{
		handlePopup(e);
	}
	
	private void handlePopup(MouseEvent e)
	{
		// Both press and release reach this check because platforms differ on which of the two is
		// the popup trigger.
		if (e.isPopupTrigger() == true) {
			if (owner.isActive() == true) {
			     SwingUtilities.invokeLater(new PopupShowTask(this, e));
			}
		}
	}
}
