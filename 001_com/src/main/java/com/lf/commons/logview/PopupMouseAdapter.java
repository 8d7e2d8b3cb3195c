/*
 * Opens the LogFilePanel's popup menu at the mouse position on the text area. The panel's
 * popupMenuWillBecomeVisible fills in the menu items.
 */
package com.lf.commons.logview;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Popup listener.
 */
class PopupMouseAdapter
	extends
	MouseAdapter
{
	final LogFilePanel logPanel;

	PopupMouseAdapter(
		LogFilePanel logPanel)
	{
		this.logPanel = logPanel;
	}

	/**
	 * @see java.awt.event.MouseAdapter#mousePressed(java.awt.event.MouseEvent)
	 */
	@Override
	public void mousePressed(
		MouseEvent e)
	{
		showPopup(e);
	}

	/**
	 * @see java.awt.event.MouseAdapter#mouseReleased(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseReleased(
		MouseEvent e)
	{
		showPopup(e);
	}

	private void showPopup(
		MouseEvent e)
	{
		// Both press and release are checked because platforms differ in which of the two reports
		// isPopupTrigger.
		if (e.isPopupTrigger())
		{
			logPanel.popupMenu.show(e.getComponent(), e.getX(), e.getY());
		}
	}
};
